#!/usr/bin/env bash
# generate-sources step: unpacks the AARs that maven-dependency-plugin copied to target/aars,
# puts their classes on the class path and packages all resources with Debian's aapt into
# target/resources.ap_, writing R.java for the app and for each AAR's package.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/aars-unpacked"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aars-unpacked/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
  fi
  out="$T/classes"
  case "$name" in androidx.test*) out="$T/aar-test-classes" ;; esac
  if [ -f "$dir/classes.jar" ]; then
    (cd "$out" && unzip -qq -o "$OLDPWD/$dir/classes.jar")
  fi
  case "$name" in androidx.test*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
