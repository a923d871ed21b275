/**
 * Stand-in for the app's hosted Parse backend: the real parse-server (npm) on a local
 * PostgreSQL database, mounted at http://127.0.0.1:1337/parse and reachable from this
 * machine only. The app reads this URL, the application id and the client key from
 * src/main/res/values/settings.xml. Cloud code is cloud/main.js; uploaded files are kept in
 * ./files, mails (password reset) are written into ./mails by mail-adapter.js, logs go to
 * ./logs (all three git-ignored).
 *
 * Settings can be overridden through environment variables (PARSE_PORT, PARSE_DATABASE_URI).
 * Start it with start.sh, which also prepares PostgreSQL and seeds the data.
 */
'use strict';

const path = require('path');

// The files adapter and parse-server's logger work relative to the current folder (the logger
// already when it is loaded), so move here first.
process.chdir(__dirname);

const express = require('express');
const { ParseServer } = require('parse-server');
const FSFilesAdapter = require('@parse/fs-files-adapter');
const FileMailAdapter = require('./mail-adapter');

const HOST = '127.0.0.1';
const PORT = parseInt(process.env.PARSE_PORT || '1337', 10);
const MOUNT = '/parse';
const SERVER_URL = `http://${HOST}:${PORT}${MOUNT}`;
const DATABASE_URI = process.env.PARSE_DATABASE_URI
  || 'postgres://lornelia:lornelia@127.0.0.1:5432/lornelia';

async function main() {
  const parseServer = new ParseServer({
    appId: 'lornelia',
    appName: 'Lornelia',
    clientKey: 'lornelia-client-key',
    masterKey: 'lornelia-master-key',
    databaseURI: DATABASE_URI,
    serverURL: SERVER_URL,
    publicServerURL: SERVER_URL,
    cloud: path.join(__dirname, 'cloud', 'main.js'),
    allowClientClassCreation: true,
    fileUpload: {
      enableForPublic: true,
      enableForAnonymousUser: true,
      enableForAuthenticatedUser: true,
    },
    filesAdapter: new FSFilesAdapter({ filesSubDirectory: 'lornelia' }),
    emailAdapter: new FileMailAdapter({ folder: path.join(__dirname, 'mails') }),
    verifyUserEmails: false,
    // The app tells the user when no account has the address.
    passwordPolicy: { resetPasswordSuccessOnInvalidEmail: false },
    // As on the hosted Parse the app was written for: a new user is publicly readable (email
    // stays protected), so InviteHistory's include("invitedBy") shows the friend's name.
    enforcePrivateUsers: false,
    logsFolder: path.join(__dirname, 'logs'),
  });
  await parseServer.start();

  const app = express();
  app.use(MOUNT, parseServer.app);
  const httpServer = app.listen(PORT, HOST, () => {
    console.log(`Parse server stand-in listening on ${SERVER_URL}`);
  });

  const shutdown = () => {
    httpServer.close(() => process.exit(0));
    setTimeout(() => process.exit(0), 3000).unref();
  };
  process.on('SIGTERM', shutdown);
  process.on('SIGINT', shutdown);
}

main().catch((err) => {
  console.error('Parse server stand-in failed to start:', err);
  process.exit(1);
});
