#!/usr/bin/env bash
# Starts the Parse server stand-in (parse-server on PostgreSQL, http://127.0.0.1:1337/parse).
# Idempotent: installs what is missing (PostgreSQL 15 with PostGIS from Debian, node_modules
# with npm ci), starts PostgreSQL when it is down, creates the role and database, starts the
# server in the background (pid run/server.pid, log run/server.log) unless it already runs,
# waits for /parse/health and seeds config and rows (seed.js). Run as root, from any folder.
# stop.sh ends what this script started.
set -euo pipefail

DIR="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
RUN="$DIR/run"
PG_VERSION=15
PG_CLUSTER=main
PG_PORT=5432
DB_USER=lornelia
DB_PASS=lornelia
DB_NAME=lornelia
HEALTH_URL="http://127.0.0.1:1337/parse/health"
export DEBIAN_FRONTEND=noninteractive

mkdir -p "$RUN"
log() { echo "[parse-server start] $*"; }

as_postgres() {
    if [ "$(id -u)" = 0 ]; then
        runuser -u postgres -- "$@"
    else
        sudo -n -u postgres "$@"
    fi
}

# 1. PostgreSQL 15 server and PostGIS
if [ ! -x "/usr/lib/postgresql/$PG_VERSION/bin/postgres" ] \
   || [ ! -f "/usr/share/postgresql/$PG_VERSION/extension/postgis.control" ] \
   || ! command -v pg_ctlcluster >/dev/null 2>&1; then
    log "installing postgresql and postgresql-$PG_VERSION-postgis-3"
    apt-get update -q </dev/null
    apt-get install -y -q postgresql "postgresql-$PG_VERSION-postgis-3" </dev/null
fi
if ! pg_lsclusters -h 2>/dev/null | awk '{print $1" "$2}' | grep -qx "$PG_VERSION $PG_CLUSTER"; then
    log "creating cluster $PG_VERSION/$PG_CLUSTER"
    pg_createcluster "$PG_VERSION" "$PG_CLUSTER" --port="$PG_PORT" </dev/null
fi

# 2. Node packages
if ! command -v node >/dev/null 2>&1 || ! command -v npm >/dev/null 2>&1; then
    echo "node and npm (Node.js 20.19+ or 22) are needed but not installed" >&2
    exit 1
fi
if [ ! -f "$DIR/node_modules/parse-server/package.json" ] \
   || [ ! -f "$DIR/node_modules/@parse/fs-files-adapter/package.json" ]; then
    log "npm ci"
    (cd "$DIR" && npm ci --no-audit --no-fund </dev/null)
fi

# 3. Start PostgreSQL when it is down (remember that we started it, for stop.sh)
pg_status() { pg_lsclusters -h | awk -v v="$PG_VERSION" -v c="$PG_CLUSTER" '$1==v && $2==c {print $4}'; }
if [ "$(pg_status)" != "online" ]; then
    log "starting PostgreSQL $PG_VERSION/$PG_CLUSTER"
    pg_ctlcluster "$PG_VERSION" "$PG_CLUSTER" start </dev/null
    touch "$RUN/postgres-started-by-start-sh"
fi
for _ in $(seq 1 60); do
    pg_isready -q -h 127.0.0.1 -p "$PG_PORT" && break
    sleep 1
done
pg_isready -q -h 127.0.0.1 -p "$PG_PORT" || { echo "PostgreSQL does not answer on port $PG_PORT" >&2; exit 1; }

# 4. Role, database, PostGIS
as_postgres psql -q -v ON_ERROR_STOP=1 -p "$PG_PORT" -d postgres </dev/null -c "
DO \$\$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = '$DB_USER') THEN
    CREATE ROLE $DB_USER LOGIN PASSWORD '$DB_PASS';
  END IF;
END \$\$;"
if [ "$(as_postgres psql -tAq -p "$PG_PORT" -d postgres -c "SELECT 1 FROM pg_database WHERE datname = '$DB_NAME'" </dev/null)" != "1" ]; then
    log "creating database $DB_NAME"
    as_postgres createdb -p "$PG_PORT" -O "$DB_USER" "$DB_NAME" </dev/null
fi
PGOPTIONS="-c client_min_messages=warning" as_postgres psql -q -v ON_ERROR_STOP=1 -p "$PG_PORT" -d "$DB_NAME" </dev/null \
    -c "CREATE EXTENSION IF NOT EXISTS postgis;"

# 5. The server
health() { node -e "fetch('$HEALTH_URL').then(r=>process.exit(r.ok?0:1),()=>process.exit(1))" 2>/dev/null; }
running_pid() {
    local pid
    pid="$(cat "$RUN/server.pid" 2>/dev/null || true)"
    if [ -n "$pid" ] && kill -0 "$pid" 2>/dev/null \
       && tr '\0' ' ' < "/proc/$pid/cmdline" 2>/dev/null | grep -q "$DIR/server.js"; then
        echo "$pid"
    fi
}
if [ -n "$(running_pid)" ]; then
    log "server already running (pid $(running_pid))"
elif health; then
    log "something else already answers on $HEALTH_URL; not starting a second server"
else
    rm -f "$RUN/server.pid"
    log "starting node server.js (log $RUN/server.log)"
    cd "$DIR"
    setsid node "$DIR/server.js" >>"$RUN/server.log" 2>&1 </dev/null &
    echo $! > "$RUN/server.pid"
fi

for _ in $(seq 1 120); do
    health && break
    pid="$(cat "$RUN/server.pid" 2>/dev/null || true)"
    if [ -n "$pid" ] && ! kill -0 "$pid" 2>/dev/null; then
        echo "the server exited; last lines of $RUN/server.log:" >&2
        tail -n 40 "$RUN/server.log" >&2
        rm -f "$RUN/server.pid"
        exit 1
    fi
    sleep 0.5
done
health || { echo "no answer from $HEALTH_URL" >&2; tail -n 40 "$RUN/server.log" >&2; exit 1; }
log "server healthy at $HEALTH_URL"

# 6. Seed
node "$DIR/seed.js" </dev/null
log "ready"
