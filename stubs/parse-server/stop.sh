#!/usr/bin/env bash
# Stand-in for the app's hosted Parse backend: stops its parse-server and the private postgres
# cluster that start.sh started, by their PIDs (server/parse-server.pid, $PG/data/postmaster.pid).
ROOT=$(cd "$(dirname "$0")" && pwd)
PG=/var/lib/postgresql/mygap-$(printf %s "$ROOT" | md5sum | cut -c1-12)   # as in start.sh
wait_gone() { for i in $(seq 1 100); do kill -0 "$1" 2>/dev/null || return 0; sleep 0.1; done; kill -KILL "$1" 2>/dev/null; }
if [ -f "$ROOT/server/parse-server.pid" ]; then
  P=$(cat "$ROOT/server/parse-server.pid"); kill -TERM "$P" 2>/dev/null && wait_gone "$P"; rm -f "$ROOT/server/parse-server.pid"
fi
if [ -f "$PG/data/postmaster.pid" ]; then
  P=$(head -1 "$PG/data/postmaster.pid"); kill -INT "$P" 2>/dev/null && wait_gone "$P"   # SIGINT = fast shutdown
fi
echo stopped
