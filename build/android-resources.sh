#!/usr/bin/env bash
# Build step run by maven-antrun-plugin in generate-sources: unpacks the AARs that Maven copied into
# target/aar-files, then runs Debian's aapt once over the app's resources and theirs. It writes R for
# the app, for every AAR package that has resources and for the SDK's own package
# (com.alratec.communication), and the resource package target/resources.ap_ that Robolectric loads.
set -euo pipefail
base=$1
target=$2
manifest=$base/src/main/AndroidManifest.xml
out=$target/aar
rm -rf "$out" "$target/generated-sources/r"
mkdir -p "$out" "$target/generated-sources/r" "$base/src/main/assets"
res_args=()
packages=(com.alratec.communication)
for aar in "$target"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  dir=$out/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S "$base/src/main/res" "${res_args[@]}" -A "$base/src/main/assets" \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/resources.ap_"
# Test-scope AARs (androidx.test:monitor and the like that Robolectric brings): only their classes.
rm -rf "$target/test-aar"
for aar in "$target"/test-aar-files/*.aar; do
  [ -e "$aar" ] || continue
  dir=$target/test-aar/$(basename "$aar" .aar)
  mkdir -p "$dir"
  unzip -q -o "$aar" classes.jar -d "$dir"
done
mkdir -p "$target/test-aar"
