#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml), after dependency:copy-dependencies has put every AAR
# in target/aar. Unzips each AAR's classes into target/classes (androidx.test's, which Robolectric
# brings, into target/test-classes), then runs Debian's aapt over the app's res and the AARs' res
# to make the R classes and target/resources.ap_, and points Robolectric at them.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=() packages=()
declare -A seen
# The first -S wins: the app's own res, then design's, then the others.
for aar in "$T"/aar/com.android.support.design-*.aar "$T"/aar/*.aar; do
    dir=${aar%.aar}
    [ -n "${seen[$dir]:-}" ] && continue
    seen[$dir]=1
    unzip -qo "$aar" -d "$dir"
    out=$T/classes
    case $(basename "$aar") in androidx.test.*) out=$T/test-classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.drateren.note
EOF
