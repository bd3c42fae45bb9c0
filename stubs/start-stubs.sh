#!/usr/bin/env bash
# Starts the local ADN (stubs/adn, port 8091) and SIA (stubs/sia, port 8092) stand-ins in the background,
# as Java source-file programs (no build), and waits for each one to open its port.
# Logs and pids in $STUBS_DIR (default target/stubs): adn.log, adn.pid, sia.log, sia.pid. Stop with stubs/stop-stubs.sh.
#
# Variables:
#   CP_FILE        file with the Maven classpath (default /tmp/cp.txt; generate it with
#                  mvn -q dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt)
#   JAVA_HOME      JDK 25 (default: /usr/lib/jvm/temurin-25-jdk-*)
#   STUBS_DIR      folder for logs/pids (default target/stubs)
#   ADN_PORT, ADN_DATA_DIR (default $STUBS_DIR/adn/data), ADN_INBOX (default $STUBS_DIR/adn/inbox),
#   ADN_CONVENIO, ADN_MUNICIPIO                                    -> stubs/adn/AdnStub.java
#   SIA_PORT, SIA_KEY, SIA_SYSTEM, FIREBIRD_URL, FIREBIRD_USER, FIREBIRD_PASSWORD -> stubs/sia/SiaStub.java
set -euo pipefail

ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
cd "$ROOT"
CP_FILE=${CP_FILE:-/tmp/cp.txt}
STUBS_DIR=${STUBS_DIR:-$ROOT/target/stubs}
if [ -z "${JAVA_HOME:-}" ] || [ ! -x "$JAVA_HOME/bin/java" ]; then
  JAVA_HOME=$(ls -d /usr/lib/jvm/temurin-25-jdk-* 2>/dev/null | head -1)
fi
JAVA=$JAVA_HOME/bin/java
[ -x "$JAVA" ] || { echo "[stubs] JDK 25 nao encontrado (defina JAVA_HOME)" >&2; exit 1; }
[ -r "$CP_FILE" ] || { echo "[stubs] classpath $CP_FILE nao encontrado (defina CP_FILE)" >&2; exit 1; }
mkdir -p "$STUBS_DIR"
export ADN_DATA_DIR=${ADN_DATA_DIR:-$STUBS_DIR/adn/data}
export ADN_INBOX=${ADN_INBOX:-$STUBS_DIR/adn/inbox}

iniciar() { # args: name, source file
  local nome=$1 fonte=$2 pidf=$STUBS_DIR/$1.pid log=$STUBS_DIR/$1.log
  if [ -f "$pidf" ] && kill -0 "$(cat "$pidf")" 2>/dev/null; then
    echo "[stubs] $nome ja em execucao (pid $(cat "$pidf"))"
    return 0
  fi
  rm -f "$log"
  nohup "$JAVA" -cp "$(cat "$CP_FILE")" "$fonte" > "$log" 2>&1 &
  echo $! > "$pidf"
  # ready when the log announces the port; fails if the process ends first
  for _ in $(seq 1 120); do
    if grep -q "ouvindo na porta" "$log" 2>/dev/null; then
      echo "[stubs] $nome iniciado (pid $(cat "$pidf")): $(grep -m1 'ouvindo na porta' "$log" | cut -d' ' -f3-)"
      return 0
    fi
    if ! kill -0 "$(cat "$pidf")" 2>/dev/null; then
      echo "[stubs] $nome terminou ao iniciar; fim de $log:" >&2
      tail -20 "$log" >&2
      rm -f "$pidf"
      return 1
    fi
    sleep 0.5
  done
  echo "[stubs] $nome nao abriu a porta em 60 s; veja $log" >&2
  return 1
}

iniciar adn stubs/adn/AdnStub.java
iniciar sia stubs/sia/SiaStub.java
