# Unpacks the AAR dependencies into the classes folder and makes R (app and lib packages) with aapt.
# $1: the build folder (target by default).
set -e
t=${1:-target}
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
extra=()
for a in "$t"/aar/*.aar; do
  d=${a%.aar}
  mkdir -p "$d" && unzip -o -q "$a" -d "$d"
  unzip -o -q "$d/classes.jar" -d "$t/classes"
  [ -d "$d/res" ] && extra+=(-S "$d/res")
done
rm -rf "$t/classes/META-INF"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M src/main/AndroidManifest.xml -S src/main/res "${extra[@]}" \
  --extra-packages com.telbero.android.lib:android.support.compat:android.support.fragment:android.support.coreui:android.support.coreutils:android.support.v4:android.support.mediacompat \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$(cd "$t" && pwd)/resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
