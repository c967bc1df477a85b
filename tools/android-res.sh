#!/usr/bin/env bash
# Called by the pom in generate-sources: unpacks every AAR, puts its classes on the class paths,
# makes R for the app and each library package with resources, and writes Robolectric's config.
set -e
T=target; FRAMEWORK=$1
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar-x
for f in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $f .aar); unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d $T/classes
done
for f in $T/test-aar/*.aar; do
  [ -e $T/aar/$(basename $f) ] && continue
  d=$T/aar-x/$(basename $f .aar); unzip -qo $f -d $d
  unzip -qo $d/classes.jar -d $T/test-classes
done
RES=(); PKGS=''
for d in $T/aar-x/*; do
  if [ -s $d/R.txt ] && [ -d $d/res ]; then
    RES+=(-S $d/res)
    PKGS="$PKGS:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | head -1 | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I $FRAMEWORK -J $T/generated-sources/r --extra-packages ${PKGS#:} -F $T/resources.ap_
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.qualavel.ytzk\n' \
  $PWD/src/main/AndroidManifest.xml $PWD/$T/resources.ap_ > $T/test-classes/com/android/tools/test_config.properties
