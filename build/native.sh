#!/usr/bin/env bash
# Run by the pom (generate-sources): builds the C stand-ins of the native map and route engines
# (stubs/native/) into target/native/libSitemap.so and libSTRout.so, with the JNI headers of the
# JDK that runs javac.
set -euo pipefail
top=$(cd "$(dirname "$0")/.." && pwd)
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
out=$top/target/native
mkdir -p "$out"
for lib in Sitemap:sitemap STRout:strout; do
  gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/linux" \
    -o "$out/lib${lib%%:*}.so" "$top/stubs/native/${lib##*:}.c" -lm
done
