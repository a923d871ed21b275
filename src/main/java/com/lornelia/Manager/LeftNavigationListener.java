/*
 * Callback interface whose single method is invoked for a withdraw click.
 */
package com.lornelia.Manager;

public interface LeftNavigationListener {
    public void withdrawClickAction();
}
