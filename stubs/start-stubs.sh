#!/usr/bin/env bash
# Inicia em segundo plano os stand-ins locais do ADN (stubs/adn, porta 8091) e do SIA (stubs/sia, porta 8092),
# como programas Java de codigo-fonte (sem build), e espera cada um abrir sua porta.
# Logs e pids em $STUBS_DIR (padrao target/stubs): adn.log, adn.pid, sia.log, sia.pid. Pare com stubs/stop-stubs.sh.
#
# Variaveis:
#   CP_FILE        arquivo com o classpath Maven (padrao /tmp/cp.txt; gere com
#                  mvn -q dependency:build-classpath -Dmdep.outputFile=/tmp/cp.txt)
#   JAVA_HOME      JDK 25 (padrao: /usr/lib/jvm/temurin-25-jdk-*)
#   STUBS_DIR      pasta de logs/pids (padrao target/stubs)
#   ADN_PORT, ADN_DATA_DIR (padrao $STUBS_DIR/adn/data), ADN_INBOX (padrao $STUBS_DIR/adn/inbox),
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

iniciar() { # nome fonte
  local nome=$1 fonte=$2 pidf=$STUBS_DIR/$1.pid log=$STUBS_DIR/$1.log
  if [ -f "$pidf" ] && kill -0 "$(cat "$pidf")" 2>/dev/null; then
    echo "[stubs] $nome ja em execucao (pid $(cat "$pidf"))"
    return 0
  fi
  rm -f "$log"
  nohup "$JAVA" -cp "$(cat "$CP_FILE")" "$fonte" > "$log" 2>&1 &
  echo $! > "$pidf"
  # pronto quando o log anuncia a porta; falha se o processo terminar antes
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
