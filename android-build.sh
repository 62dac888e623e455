#!/usr/bin/env bash
# Maven's part of the Android build, run by pom.xml in `initialize`: unpacks the AARs that
# maven-dependency-plugin copied to target/aars (their classes onto the class path, their res/ for
# aapt), links the resources with Debian's aapt into target/resources.ap_ (R classes only for the
# AAR libraries: ours are checked in, their ids pinned in res/values/public.xml), and tells
# Robolectric where the manifest and the resources are.
# Usage: android-build.sh FRAMEWORK_RES_APK
set -euo pipefail
fw=$1
t=$PWD/target
rm -rf "$t/aar" "$t/generated-sources/aapt"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/aapt"
res=() packages=()
for aar in "$t"/aars/*/*.aar; do
  dir=$t/aar/$(basename "$aar" .aar)
  mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  out=$t/classes
  [ "$(basename "$(dirname "$aar")")" = test ] && out=$t/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  if [ -d "$dir/res" ]; then
    # aapt 1 knows ids in values only as <item type="id">.
    find "$dir/res" -path '*values*' -name '*.xml' \
      -exec sed -i 's/<id name=\("[^"]*"\)[^>]*\/>/<item type="id" name=\1\/>/g' {} +
    res+=(-S "$dir/res")
  fi
done
extra=$(IFS=:; echo "${packages[*]:1}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$fw" -S src/main/res "${res[@]}" \
  -F "$t/resources.ap_" -J "$t/generated-sources/aapt" --custom-package "${packages[0]}" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.renvivan.heroes.kyoo
EOF
