#!/bin/bash
# Usage: prepare-android.sh <basedir> <builddir>
# 1. unpacks each AAR copied by maven-dependency-plugin into <builddir>/aar/<file>/,
# 2. explodes their classes.jar (+ libs/*.jar) into target/classes (main AARs; androidx ones into target/androidx-classes) or target/test-classes (test-only AARs),
# 3. runs aapt: src/main/res + every AAR's res -> <builddir>/resources.ap_ and R.java for app + AAR packages.
set -euo pipefail
BASE=$1; OUT=$2
FW=/usr/share/android-framework-res/framework-res.apk
explode() { # $1 = dir with .aar files, $2 = class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="$OUT/aar/$(basename "$aar" .aar)"
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" -d "$d"
    # utilcode's androidx classes stay off kotlinc's class path, where kotlin-android-extensions would take androidx's
    # Fragment for the support library's; surefire puts them on the run-time class path
    to=$2; [[ $2 == "$OUT/classes" && $(basename "$aar") == androidx.* ]] && to=$OUT/androidx-classes
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -q -o "$j" -x "META-INF/*" -d "$to" || [ $? -eq 11 ]; fi  # 11 = nothing excluded
    done
  done
}
explode "$OUT/aar-files" "$OUT/classes"
explode "$OUT/aar-test-files" "$OUT/test-classes"
rm -rf "$OUT"/aar/*/META-INF  # not needed

GEN="$OUT/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
RES_ARGS=(-S "$BASE/src/main/res")
EXTRA=()
for aar in "$OUT"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  d="$OUT/aar/$(basename "$aar" .aar)"
  # the androidx 1.0.0 AARs (utilcode's run-time classes) hold the support library 28's own resources: their R come from those
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ $(basename "$d") != androidx.* ]]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
  [ -n "$p" ] && EXTRA+=("$p")
done
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
EXTRA_JOINED=$(IFS=:; echo "${EXTRA[*]}")
set -x
aapt package -f -m --auto-add-overlay "${ASSETS[@]}" \
  -M "$BASE/src/main/AndroidManifest.xml" "${RES_ARGS[@]}" \
  -I "$FW" -J "$GEN" --extra-packages "com.draleria.common:$EXTRA_JOINED" \
  -F "$OUT/resources.ap_"
