#!/usr/bin/env bash
# Stand-in for the app's hosted Parse backend (the hosted service can't be had): a private
# PostgreSQL 15 + PostGIS cluster and parse-server 9.10.0 with the app's cloud code, both bound to
# 127.0.0.1 only (Parse at http://127.0.0.1:1337/parse, postgres on 127.0.0.1:54329).
# Run as root; idempotent (a second run while everything is up changes nothing). Stop with stop.sh.
# On a fresh database it loads the seed: the Constituency rows the app hard-codes (seed/constituency.psv).
set -euo pipefail
ROOT=$(cd "$(dirname "$0")" && pwd); PGBIN=/usr/lib/postgresql/15/bin; PGPORT=54329
# The cluster lies outside the clone, so that the postgres user reaches it wherever the clone lies (a home
# folder such as /root is closed to other users): one cluster per clone, named by the clone's path.
PG=/var/lib/postgresql/mygap-$(printf %s "$ROOT" | md5sum | cut -c1-12)
URL=http://127.0.0.1:1337/parse
T_START=$(date +%s%N)
ms_since() { echo $(( ($(date +%s%N) - $1) / 1000000 )); }
as_pg() { runuser -u postgres -- "$@"; }            # postgres refuses to run as root
psql_pg() { as_pg $PGBIN/psql -h "$PG/run" -p $PGPORT -U postgres -v ON_ERROR_STOP=1 -q "$@"; }
[ -f /usr/share/postgresql/15/extension/postgis.control ] || { apt-get update -qq &&
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq -o DPkg::Lock::Timeout=300 --no-install-recommends postgresql-15 postgresql-15-postgis-3; }
[ -d "$ROOT/server/node_modules/parse-server" ] || (cd "$ROOT/server" && npm ci --no-audit --no-fund)

if [ ! -f "$PG/data/PG_VERSION" ]; then                # 1. fresh cluster owned by the postgres OS user
  install -d -o postgres -g postgres -m 700 "$PG" "$PG/data" "$PG/run"
  as_pg $PGBIN/initdb -D "$PG/data" -U postgres --auth-local=peer --auth-host=scram-sha-256 -E UTF8 --locale=C.UTF-8 >/dev/null
  FRESH=1
fi
as_pg $PGBIN/pg_ctl -D "$PG/data" status >/dev/null 2>&1 ||   # 2. start: TCP on 127.0.0.1 only, socket in our dir
  as_pg $PGBIN/pg_ctl -D "$PG/data" -l "$PG/postgres.log" -w -o "-p $PGPORT -c listen_addresses=127.0.0.1 -k $PG/run" start >/dev/null
echo "postgres pid $(head -1 "$PG/data/postmaster.pid"), cluster in $PG"
if [ "${FRESH:-0}" = 1 ]; then                          # 3. role, db, postgis (CREATE EXTENSION needs a superuser)
  psql_pg -c "CREATE ROLE parse LOGIN PASSWORD 'parse'"
  psql_pg -c "CREATE DATABASE parse OWNER parse"
  psql_pg -d parse -c "CREATE EXTENSION IF NOT EXISTS postgis"
  touch "$PG/seed-pending"                              # removed once the seed is in (step 6)
fi

# 6. Seed (fresh database only; retried on the next start if it did not finish).
# parse-server assigns objectIds itself and refuses client-chosen ones (allowCustomObjectId would
# then demand one on every create, which the app never sends). So: create the class through the
# REST schema API with the master key (parse-server makes the Postgres table, columns and _SCHEMA
# entry), then INSERT the rows straight into that table with their fixed objectIds.
# No ACL (_rperm/_wperm NULL), as for any row saved without one; no center (the app has none).
seed() {
  local H=(-sS -H "X-Parse-Application-Id: YOUR_PARSE_APPLICATION_ID" -H "X-Parse-Master-Key: localMasterKey"
           -H "Content-Type: application/json")
  local out f t
  out=$(curl "${H[@]}" -X POST "$URL/schemas/Constituency" -d '{"className":"Constituency","fields":{"name":{"type":"String"},"areaType":{"type":"String"},"center":{"type":"GeoPoint"}}}')
  echo "$out" | grep -q '"className"\|"code":103' || { echo "seed: schema: $out"; return 1; }   # 103: exists already
  for f in name:String areaType:String center:GeoPoint; do                                       # a partly made class
    t=${f#*:}; f=${f%%:*}
    out=$(curl "${H[@]}" -X PUT "$URL/schemas/Constituency" -d "{\"className\":\"Constituency\",\"fields\":{\"$f\":{\"type\":\"$t\"}}}")
    echo "$out" | grep -q '"className"\|"code":255' || { echo "seed: field $f: $out"; return 1; }  # 255: field exists
  done
  grep -v '^[[:space:]]*\(#\|$\)' "$ROOT/seed/constituency.psv" |
    awk -F'|' -v q="'" '{ gsub(q, q q); printf "INSERT INTO \"Constituency\" (\"objectId\",\"createdAt\",\"updatedAt\",\"name\",\"areaType\") VALUES (%s%s%s, now(), now(), %s%s%s, %s%s%s) ON CONFLICT (\"objectId\") DO NOTHING;\n", q,$2,q, q,$1,q, q,$3,q }' |
    psql_pg -d parse -1 -f - || return 1
  psql_pg -d parse -c 'ANALYZE "Constituency"'   # parse-server answers an unconstrained count from pg_class.reltuples
  echo "seed: $(psql_pg -d parse -tAc 'SELECT count(*) FROM "Constituency"') Constituency rows"
}
finish() {
  if [ -f "$PG/seed-pending" ]; then
    T=$(date +%s%N)
    if seed; then rm -f "$PG/seed-pending"; echo "seeded in $(ms_since $T) ms"
    else echo "seed failed; start.sh retries it next time"; return 1; fi
  fi
  echo "start.sh done in $(ms_since $T_START) ms"
}

cd "$ROOT/server"                                       # 4. parse-server; cwd matters (cloud path, ./files)
if [ -f parse-server.pid ] && kill -0 "$(cat parse-server.pid)" 2>/dev/null; then
  echo "parse-server already running, pid $(cat parse-server.pid)"; finish; exit 0
fi
T0=$(date +%s%N)
nohup node node_modules/parse-server/bin/parse-server config.json > parse-server.out 2>&1 &
echo $! > parse-server.pid
for i in $(seq 600); do                                 # 5. wait for /parse/health => {"status":"ok"}
  if curl -fsS $URL/health 2>/dev/null | grep -q '"ok"'; then
    echo "parse-server pid $(cat parse-server.pid) healthy after $(ms_since $T0) ms"; finish; exit 0
  fi
  kill -0 "$(cat parse-server.pid)" 2>/dev/null || { echo "parse-server died:"; tail -30 parse-server.out; exit 1; }
  sleep 0.1
done
echo "parse-server not healthy after 60 s"; tail -30 parse-server.out; exit 1
