#!/usr/bin/env bash
# Unpacks the AAR dependencies, runs aapt over the app's and the AARs' resources and writes
# Robolectric's test config. Called by Maven (exec-maven-plugin) with: <project dir> <target dir>.
set -euo pipefail
base=$1
target=$2
rm -rf "$target/aars" "$target/test-aars" "$target/generated-sources/r" "$target/generated-test-resources"
mkdir -p "$target/aars" "$target/test-aars" "$target/classes" "$target/generated-sources/r" \
  "$target/generated-test-resources/com/android/tools"
res_args=()
packages=()
for aar in "$target"/aar-files/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aars/$name"
  unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
for aar in "$target"/test-aar-files/*.aar; do
  [ -e "$aar" ] || continue
  unzip -q -o "$aar" -d "$target/test-aars/$(basename "$aar" .aar)"
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" --extra-packages "$extra" -F "$target/app.ap_"
cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=com.zenvonia.android
PROPS
