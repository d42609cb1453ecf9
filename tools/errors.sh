#!/usr/bin/env bash
# Compiles into its own build folder and prints the compiler's errors, optionally only those under a path.
# Usage: tools/errors.sh <build-dir-name> [path-substring ...]
cd "$(dirname "$0")/.." || exit 1
dir=${1:-target}; shift || true
log=/tmp/errors-$dir.log
mvn -B -o compile -Dbuild.dir="$PWD/$dir" > "$log" 2>&1
grep -E '^\[ERROR\] /|^\[ERROR\] e: |error:' "$log" | sed 's|^\[ERROR\] ||; s|'"$PWD"'/||' > "$log.errors"
if [ $# -gt 0 ]; then pattern=$(printf '%s|' "$@"); grep -E "${pattern%|}" "$log.errors"; else cat "$log.errors"; fi
echo "== $(wc -l < "$log.errors") errors in all; BUILD $(grep -q 'BUILD SUCCESS' "$log" && echo SUCCESS || echo FAILURE); log: $log"
