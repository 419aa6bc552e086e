#!/usr/bin/env bash
# Unpacks the AARs' classes into target/classes and links our res with theirs into R.java and target/resources.ap_.
# $1: the manifest to link; $2: an assets folder, or empty.
set -e
manifest=$1; assets=${2:-}
mkdir -p target/generated-sources/r target/classes target/aar-res target/test-classes/com/android/tools
res=(-S src/main/res); pkgs=()
for a in target/aar/*.aar; do
  n=$(basename "$a" .aar)
  unzip -p "$a" classes.jar > target/aar/classes.jar && unzip -oq target/aar/classes.jar -d target/classes -x "META-INF/*"
  rm -rf "target/aar-res/$n" && mkdir -p "target/aar-res/$n" && unzip -oq "$a" 'res/*' AndroidManifest.xml -d "target/aar-res/$n" 2>/dev/null || true
  if [ -d "target/aar-res/$n/res" ]; then
    # this aapt reads ids only in their older form
    find "target/aar-res/$n/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=\("[^"]*"\) *\/>/<item type="id" name=\1\/>/g' {} +
    res+=(-S "target/aar-res/$n/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "target/aar-res/$n/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M "$manifest" "${res[@]}" ${extra:+--extra-packages "$extra"} ${assets:+-A "$assets"} --custom-package com.transsion.gamead \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf "android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.transsion.gamead\n" \
  "$PWD/target/resources.ap_" "$PWD/$manifest" > target/test-classes/com/android/tools/test_config.properties
