#!/usr/bin/env bash
# Starts the stand-ins the app's tests and start talk to, all on this machine: PostgreSQL 15 with
# a fresh "shotous" database, the Parse stand-in (server/parse.js) and the S3 and Cognito
# stand-ins (server/aws.js) over TLS with a certificate made here and a trust store for the JVM.
# Waits until they answer; stubs/stop.sh stops them.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
run=$here/run
rm -rf "$run" && mkdir -p "$run"

pg_ctlcluster --skip-systemctl-redirect 15 main start 2>/dev/null || pg_ctlcluster 15 main status >/dev/null
as_postgres() { runuser -u postgres -- "$@"; }
as_postgres psql -qtc "SELECT 1 FROM pg_roles WHERE rolname = 'shotous'" | grep -q 1 \
  || as_postgres psql -qc "CREATE ROLE shotous LOGIN PASSWORD 'shotous'"
as_postgres dropdb --if-exists shotous
as_postgres createdb -O shotous shotous

openssl req -x509 -newkey rsa:2048 -nodes -days 2 -subj /CN=localhost \
  -addext "subjectAltName=IP:127.0.0.1,DNS:localhost" -keyout "$run/key.pem" -out "$run/cert.pem" 2>/dev/null
keytool -importcert -noprompt -alias stand-ins -file "$run/cert.pem" -keystore "$run/truststore.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1

[ -d "$here/server/node_modules" ] || (cd "$here/server" && npm ci --no-audit --no-fund)
PARSE_SERVER_LOGS_FOLDER="$run/logs" node "$here/server/parse.js" >"$run/parse.log" 2>&1 & echo $! >"$run/parse.pid"
node "$here/server/aws.js" >"$run/aws.log" 2>&1 & echo $! >"$run/aws.pid"

for _ in $(seq 120); do
  if curl -sf -H 'X-Parse-Application-Id: shotous' http://localhost:1337/parse/health >/dev/null \
    && curl -sk https://127.0.0.1:4568/ >/dev/null && curl -sk https://127.0.0.1:4569/ -o /dev/null; then
    echo "stand-ins ready"; exit 0
  fi
  sleep 1
done
echo "stand-ins did not start:"; cat "$run"/*.log; exit 1
