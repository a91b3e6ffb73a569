#!/bin/bash
# Unpacks the AARs' classes into target/classes and compiles all resources with Debian's aapt v1.
set -e
t=target; fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/gen; mkdir -p $t/aar $t/gen $t/lstar/res/values $t/classes/com/android/tools
res=; pk=
for a in $(tr : ' ' < $t/aars.txt); do
    d=$t/aar/$(basename $a .aar); unzip -qo $a -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d $t/classes; done
    [ -d $d/res ] || continue
    rm -rf $d/res/*-v3[0-9]*
    find $d/res -name '*.xml' | xargs -r perl -pi -e '
        BEGIN { open F, "'$d'/res/values/values.xml"; while (<F>) { $m{$1} = $2 if /<macro name="(\w+)">([^<]*)</ } }
        s/\@macro\/(\w+)/$m{$1}/g; $_ = "" if /<macro /;
        s/<id name=/<item type="id" name=/g;
        s/<attr format="[^"]*" (name="android:)/<attr $1/g;
        s/<dimen (name="\w+")>([\d.]+%)<\/dimen>/<item type="dimen" format="fraction" $1>$2<\/item>/g;
        s/"\@id\//"\@+id\//g if $ARGV !~ /\/values/;'
    res="$res -S $d/res"; pk="$pk:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
# core's ColorStateListItem needs android:lStar (API 31), which Debian's framework-res (API 29) lacks
echo '<manifest package="android"/>' > $t/lstar/AndroidManifest.xml
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x0101064b"/></resources>' > $t/lstar/res/values/public.xml
aapt package -f -x -M $t/lstar/AndroidManifest.xml -S $t/lstar/res -I $fw -F $t/lstar.apk
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -I $fw -I $t/lstar.apk \
    --extra-packages ${pk#:} -J $t/gen -F $t/resources.ap_ 2> >(grep -v ResourceType >&2)
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=rallarel.wallpaper.firework\n' \
    $PWD/src/main/AndroidManifest.xml $PWD/$t/resources.ap_ > $t/classes/com/android/tools/test_config.properties
