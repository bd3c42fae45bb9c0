#!/usr/bin/env bash
# Stops the stand-ins started by stubs/start-stubs.sh, using the pids stored in $STUBS_DIR (default target/stubs).
set -uo pipefail

ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
STUBS_DIR=${STUBS_DIR:-$ROOT/target/stubs}

for nome in adn sia; do
  pidf=$STUBS_DIR/$nome.pid
  [ -f "$pidf" ] || { echo "[stubs] $nome sem pid em $pidf"; continue; }
  pid=$(cat "$pidf")
  if kill -0 "$pid" 2>/dev/null; then
    kill "$pid"
    for _ in $(seq 1 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.25; done
    kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
    echo "[stubs] $nome parado (pid $pid)"
  else
    echo "[stubs] $nome nao estava em execucao"
  fi
  rm -f "$pidf"
done
