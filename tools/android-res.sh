#!/usr/bin/env bash
# Android build steps without the Android SDK. Maven runs this (exec-maven-plugin, phase
# generate-sources) right after maven-dependency-plugin copied every AAR to target/aar:
#  1. each AAR's classes.jar (and libs/*.jar) is unpacked into target/classes, where
#     kotlinc and the tests see it (Maven puts no AAR on a class path);
#  2. Debian's aapt (v1) links src/main/res plus every AAR's res/ against Debian's
#     framework-res.apk into target/resources.ap_ and writes R.java for the app and for
#     every library package (AARs ship R.txt, not R.class); javac compiles them;
#  3. test_config.properties tells Robolectric where the manifest and resources are.
# After changing dependency versions run `mvn clean`: old AARs stay in target/aar.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || {
  echo "android-res.sh: needs Debian's aapt: apt-get install -y aapt android-framework-res" >&2; exit 1; }
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
APP=$(pkg_of src/main/AndroidManifest.xml)
mkdir -p $T/classes $T/test-classes/com/android/tools
stamp=$T/classes/.aar-classes
res=() pkgs=() relink=
[ -d src/main/res ] && res+=(-S src/main/res)
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  if [ ! -f "$d/AndroidManifest.xml" ] || [ "$aar" -nt "$d/AndroidManifest.xml" ]; then
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    # aapt v1 predates aapt2's shorthand <id name="x"/>; Debian's framework-res (API 29)
    # lacks android:lStar (API 31, in androidx.core's ColorStateListItem): drop it here,
    # and below alias its R index to app:lStar's, which core reads just the same
    [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' -e '/<attr name="android:lStar"\/>/d' {} +
    touch "$d/AndroidManifest.xml"
    relink=1
  fi
  if [ ! -f $stamp ] || [ "$d/AndroidManifest.xml" -nt $stamp ]; then
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(pkg_of "$d/AndroidManifest.xml")")
done
touch $stamp
# pay/, wx/ and qq/ were library modules of the app: each names the R of its own package
pkgs+=(com.zenleno.pay com.zenleno.wx com.zenleno.qq)

# relink when the manifest, src/main/res or an AAR changed, or the R classes are gone
if [ -n "$relink" ] || [ ! -f $T/resources.ap_ ] || [ ! -f $T/classes/${APP//.//}/R.class ] \
   || [ -n "$(find src/main/AndroidManifest.xml $(ls -d src/main/res src/main/assets 2>/dev/null) -newer $T/resources.ap_ -print -quit)" ]; then
  extra=$(printf '%s\n' "${pkgs[@]}" | grep -vx "$APP" | sort -u | paste -sd:)
  assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
  rm -rf $T/r-src && mkdir -p $T/r-src
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I $FW -J $T/r-src --extra-packages "$extra" -F $T/resources.ap_
  find $T/r-src -name R.java -exec sed -i -E 's/^([[:space:]]*public static final int ColorStateListItem_lStar[[:space:]]*=.*;)$/\1\n    public static final int ColorStateListItem_android_lStar = ColorStateListItem_lStar;/' {} +
  javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r-src -name R.java)
fi

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP
EOF
