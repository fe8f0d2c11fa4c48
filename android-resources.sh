#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, links their resources with the app's through
# Debian's aapt2 against framework-res, and compiles the R classes into target/classes.
set -euo pipefail
t=target
rm -rf $t/classes $t/kapt-out $t/generated-sources/kapt $t/kaptStubs $t/r-src $t/aar-res $t/flat
mkdir -p $t/classes $t/r-src $t/aar-res $t/flat $t/test-classes/com/android/tools
packages=com.jaltevio.topic:com.jaltevio.subscription
overlays=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar); dir=$t/aar-res/$name
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes; done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o $t/flat/$name.zip
    overlays+=(-R $t/flat/$name.zip)
    packages=$packages:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
  fi
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
aapt2 link -I /usr/share/android-framework-res/framework-res.apk --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --extra-packages "$packages" "${overlays[@]}" -R $t/flat/app.zip \
  --java $t/r-src -o $t/resources.ap_
find $t/r-src -name '*.java' > $t/r-sources.txt
javac -nowarn -d $t/classes @$t/r-sources.txt
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jaltevio
PROPS
