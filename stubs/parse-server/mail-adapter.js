/**
 * Stand-in for a real e-mail delivery service (the Parse server's emailAdapter, e.g. a
 * Mailgun or SMTP adapter). No machine here reaches a mail server, so every mail the Parse
 * server would send (password reset, e-mail verification) is written as a text file into a
 * folder instead: one file per mail, holding the recipient, the subject and the body (which
 * carries the password reset link). Tests and developers read the newest file there.
 *
 * It implements the Parse Server mail adapter interface: sendMail({ to, subject, text }).
 */
'use strict';

const fs = require('fs');
const path = require('path');

class FileMailAdapter {
  /**
   * @param {object} options
   * @param {string} options.folder folder the mail files are written into (created if missing)
   */
  constructor(options) {
    if (!options || !options.folder) {
      throw new Error('FileMailAdapter needs a folder option');
    }
    this.folder = options.folder;
    this.counter = 0;
  }

  /** Writes one mail as a file; resolves with the file's path. */
  async sendMail({ to, subject, text }) {
    await fs.promises.mkdir(this.folder, { recursive: true });
    this.counter += 1;
    const stamp = new Date().toISOString().replace(/[:.]/g, '-');
    const safeTo = String(to || 'unknown').replace(/[^A-Za-z0-9@._-]/g, '_');
    const name = `${stamp}-${process.pid}-${this.counter}-${safeTo}.txt`;
    const file = path.join(this.folder, name);
    const body = `To: ${to}\nSubject: ${subject}\n\n${text}\n`;
    await fs.promises.writeFile(file, body, 'utf8');
    return file;
  }
}

module.exports = FileMailAdapter;
