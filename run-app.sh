#!/bin/bash
# Starts the app the way its host does here: the Parse server stand-in, then the app under
# Robolectric from SplashActivity to MainActivity, printing the main screen's visible views.
set -euo pipefail
cd "$(dirname "$0")"
stubs/parse-server/start.sh
mvn -B -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
