#!/usr/bin/env bash
# The Android resource step of the Maven build; pom.xml runs it at generate-sources, after the AARs
# are copied into target/aars. It unpacks them, puts each AAR's classes into target/classes (Maven
# puts no AAR on a class path), compiles the AARs' and the app's res/ with Debian's aapt2, links
# them into target/app.apk with the library R classes, and tells Robolectric where the manifest and
# the resources are (com/android/tools/test_config.properties on the test class path).
set -euo pipefail
cd "$(dirname "$0")"
T="$PWD/target"
rm -rf "$T/res" "$T/generated-sources/r" "$T"/aars/*/
mkdir -p "$T/res/flat" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

packages=()
overlays=()
for file in "$T"/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar="$T/aars/$name/"
    unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
    done
    [ -f "$aar/AndroidManifest.xml" ] &&
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
    [ -n "$(ls -A "$aar/res" 2>/dev/null)" ] || continue
    res="$aar/res"
    if grep -q '<macro ' "$res/values/values.xml" 2>/dev/null; then
        # aapt2 2.19 does not know <macro>: put each macro's value where it is used.
        res="$T/res/src-$name"
        cp -r "$aar/res" "$res"
        MACROS="$aar/res/values/values.xml" perl -pi -e '
            BEGIN { local $/; open my $f, "<", $ENV{MACROS} or die; my $s = <$f>;
                    %m = $s =~ m{<macro name="([^"]+)">([^<]*)</macro>}g }
            s{\@macro/([\w.]+)}{exists $m{$1} ? $m{$1} : "\@macro/$1"}ge;
            $_ = "" if m{^\s*<macro name=.*</macro>\s*$};
        ' $(grep -rl 'macro' "$res")
    fi
    aapt2 compile --dir "$res" -o "$T/res/flat/$name.zip"
    overlays+=(-R "$T/res/flat/$name.zip")
done

aapt2 compile --dir src/main/res -o "$T/res/flat/app.zip"
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link -I "$T/android-link.jar" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
    "${overlays[@]}" -R "$T/res/flat/app.zip" \
    --java "$T/generated-sources/r" --extra-packages "$extra" -o "$T/app.apk"
# The app's own R.java is committed with the ids that res/values/public.xml pins.
rm "$T/generated-sources/r/org/brarivia/share/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.apk
android_custom_package=org.brarivia.share
EOF
