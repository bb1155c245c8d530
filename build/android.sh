#!/usr/bin/env bash
# Run by Maven (generate-sources) with jetifier's classpath: unpacks the aars that Maven copied to
# target/aars, puts their classes on the classpath (SmartRefreshLayout's rewritten from android.support
# to androidx names), runs aapt for R and the resource apk, and writes Robolectric's test config.
set -euo pipefail
t=$PWD/target
rm -rf "$t/aar" "$t/r"
mkdir -p "$t/aar" "$t/r" "$t/classes" "$t/assets" "$t/test-classes/com/android/tools"
res=() pkgs=com.ixdelin.mobile.module.common jetify=()
for aar in "$t"/aars/refresh-*.aar; do jetify+=("$aar" "$t/aar/$(basename "$aar")"); done
java -cp "$1" build/Jetify.java "${jetify[@]}"
for aar in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    [ ! -f "$d.aar" ] || aar=$d.aar
    unzip -qo "$aar" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qqo "$d/classes.jar" -d "$t/classes"
    # material is here for its classes alone: its resources need cardview's
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && [[ $d != */material-* ]]; then
        # aapt v1 knows no aapt2 <id name=.../> tags
        { grep -rlZ '<id name=' "$d/res" || true; } | xargs -0 -r sed -i 's/<id name=/<item type="id" name=/g'
        res+=(-S "$d/res")
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" -J "$t/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$t/assets
android_resource_apk=$t/resources.ap_
android_custom_package=com.ixdelin.mobile.module.business
END
