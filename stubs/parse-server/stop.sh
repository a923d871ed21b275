#!/usr/bin/env bash
# Stops what start.sh started: the node server (by the pid in run/server.pid) and PostgreSQL
# only when start.sh started it (run/postgres-started-by-start-sh). Safe to run twice.
set -uo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$DIR/run"
log() { echo "[parse-server stop] $*"; }

pid="$(cat "$RUN/server.pid" 2>/dev/null || true)"
if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null \
   && tr '\0' ' ' < "/proc/$pid/cmdline" 2>/dev/null | grep -q "$DIR/server.js"; then
    log "stopping server (pid $pid)"
    kill -TERM "$pid"
    for _ in $(seq 1 20); do
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.5
    done
    if kill -0 "$pid" 2>/dev/null; then
        kill -KILL "$pid" 2>/dev/null || true
    fi
else
    log "server not running"
fi
rm -f "$RUN/server.pid"

if [ -f "$RUN/postgres-started-by-start-sh" ]; then
    log "stopping PostgreSQL 15/main (started by start.sh)"
    pg_ctlcluster 15 main stop </dev/null || true
    rm -f "$RUN/postgres-started-by-start-sh"
else
    log "PostgreSQL was not started by start.sh; left as it is"
fi
