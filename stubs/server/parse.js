// Stand-in for the app's hosted Parse backend: parse-server on PostgreSQL, listening on this
// machine only, with the app id and client key of the app's settings (res/values/strings.xml).
const path = require('path');
const express = require('express');
const { ParseServer } = require('parse-server');

const port = 1337;

async function main() {
  const server = new ParseServer({
    databaseURI: process.env.DATABASE_URI || 'postgres://shotous:shotous@localhost:5432/shotous',
    cloud: path.join(__dirname, 'cloud.js'),
    appId: 'shotous',
    clientKey: 'shotous-client-key',
    masterKey: process.env.PARSE_MASTER_KEY || 'shotous-master-key',
    serverURL: `http://localhost:${port}/parse`,
    // The app creates its classes (Conversation, Message, ...) from the client.
    allowClientClassCreation: true,
    // Users see each other's public fields, as receivers and conversation names need.
    enforcePrivateUsers: false,
  });
  await server.start();

  const app = express();
  app.use('/parse', server.app);
  app.listen(port, 'localhost', () => console.log(`parse stand-in on http://localhost:${port}/parse`));
}

main().catch((error) => {
  console.error(error);
  process.exit(1);
});
