#!/usr/bin/env bash
# Stops what stubs/start.sh started.
here=$(cd "$(dirname "$0")" && pwd)
for pid in "$here"/run/*.pid; do [ -f "$pid" ] && kill "$(cat "$pid")" 2>/dev/null; done
pg_ctlcluster --skip-systemctl-redirect 15 main stop 2>/dev/null
exit 0
