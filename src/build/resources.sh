#!/bin/bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts the unpacked AARs' classes into
# target/classes, makes R for the app and for each AAR with resources, and packages the resource APK
# and Robolectric's test_config.properties.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for aar in $T/aar-files/*.aar; do
    name=$(basename "$aar" .aar)
    [ "$aar" -nt $T/aars/$name ] || continue
    rm -rf $T/aars/$name && mkdir -p $T/aars/$name
    unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' AndroidManifest.xml -d $T/aars/$name 2>/dev/null || true
    # aapt 1 reads neither <id> tags, nor a format given again to a framework attribute, nor an id
    # that a layout names before it declares it
    if [ -d $T/aars/$name/res/values ]; then
        sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' $T/aars/$name/res/values/*.xml
    fi
    find $T/aars/$name -path '*/res/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
done
for jar in $T/aars/*/classes.jar $T/aars/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
done
resources=(-S src/main/res)
# the app's own feature packages that import an R of their own
packages=com.quavenor:com.quavenor.core:com.quavenor.general_onboarding:com.quavenor.toasts:com.quavenor.portfolio.hor
for dir in $T/aars/*/; do
    [ -d "$dir/res" ] || continue
    resources+=(-S "$dir/res")
    packages+=:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r \
    -M src/main/AndroidManifest.xml "${resources[@]}" -I $FRAMEWORK \
    --extra-packages "$packages" -F $T/resources.apk
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.apk
android_custom_package=com.quavenor
PROPERTIES
