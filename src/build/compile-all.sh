#!/usr/bin/env bash
# Compiles every source file, the excluded ones too, and prints the remaining errors per package.
# Usage: src/build/compile-all.sh [path-prefix ...]   (with prefixes, also prints those errors in full)
# BUILD_DIR (default target-all) keeps this build apart from the normal one.
cd "$(dirname "$0")/../.." || exit 1
out=${BUILD_DIR:-target-all}
mvn -B -q -Pall compile -Dbuild.dir="$PWD/$out" > "$out.log" 2>&1
grep -E '^\[ERROR\] /.*\.java:\[' "$out.log" | sed -E "s|^\[ERROR\] $PWD/||" | sort -u > "$out.errors"
sed -E 's|^(src/main/java/\|stubs/)?(.*)/[^/]+\.java:.*|\2|' "$out.errors" | sort | uniq -c | sort -rn
echo "$(wc -l < "$out.errors") errors in $(cut -d: -f1 "$out.errors" | sort -u | wc -l) files (full list: $out.errors)"
for prefix in "$@"; do grep -E "^$prefix" "$out.errors"; done
