#!/bin/bash
# Build step run by pom.xml: unpacks the AARs that maven-dependency-plugin copied (classes onto
# the class paths), makes R with Debian's aapt, and points Robolectric at the app's resources.
set -e
cd "$(dirname "$0")/target"
rm -rf aars gen && mkdir -p aars gen classes test-classes/com/android/tools
res=(); pkgs=()
for aar in aar/*.aar aar-test/*.aar; do
  d=aars/$(basename "$aar" .aar); unzip -qo "$aar" -d "$d"
  out=classes; case $aar in aar-test/*) out=test-classes; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ ! -f "$j" ] || unzip -qo "$j" -d $out; done
  [ $out = test-classes ] && continue
  [ ! -d "$d/res" ] || res+=(-S "$d/res")
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -A ../src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.ap_ \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
cat > test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/resources.ap_
android_merged_manifest=$(dirname "$PWD")/src/main/AndroidManifest.xml
android_merged_assets=$(dirname "$PWD")/src/main/assets
android_custom_package=com.obtanix.howtodrawdinosaurs
END
