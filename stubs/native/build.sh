#!/bin/sh
# Builds the stand-in native library: stubs/native/build.sh <builddir> -> <builddir>/native/libregression-trees.so
set -e
out="${1:-target}/native"
JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(which javac)")")")"
mkdir -p "$out"
gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
    -o "$out/libregression-trees.so" "$(dirname "$0")/regression_trees.c" -lm
