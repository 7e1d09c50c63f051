# Unpacks the AAR dependencies into target/classes and makes R (app and lib packages) with aapt.
set -e
mkdir -p target/classes target/generated-sources/r target/test-classes/com/android/tools
extra=()
for a in target/aar/*.aar; do
  d=${a%.aar}
  mkdir -p "$d" && unzip -o -q "$a" -d "$d"
  unzip -o -q "$d/classes.jar" -d target/classes
  [ -d "$d/res" ] && extra+=(-S "$d/res")
done
rm -rf target/classes/META-INF
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${extra[@]}" \
  --extra-packages com.telbero.android.lib:android.support.compat:android.support.fragment:android.support.coreui:android.support.coreutils:android.support.v4:android.support.mediacompat \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" \
  > target/test-classes/com/android/tools/test_config.properties
