#!/usr/bin/env bash
# Takes the support library's AARs apart (classes onto the class path, res/ to aapt) and makes R with Debian's aapt.
# Argument: the build directory (Maven's project.build.directory).
set -euo pipefail
target=$(realpath -m "${1:-target}")
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/aar-x" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=()
pkgs=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  case "$name" in
    *.monitor-*) out="$target/test-classes" ;;
    *) out="$target/classes" ;;
  esac
  if [ -f "$dir/classes.jar" ]; then (cd "$out" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(IFS=:; echo "com.ralnelia.lohsy.sdk${pkgs[*]:+:${pkgs[*]}}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -F "$target/resources.ap_"
# the code keeps its own com.cyrinor.tcjnh.Manifest
rm -f "$target/generated-sources/r/com/cyrinor/tcjnh/Manifest.java"
