cd target;mkdir -p r
for a;do d=${a##*/};unzip -qo $a -d $d;unzip -qo $d/classes.jar -d classes;done
aapt package -fm -J r -M ../src/main/AndroidManifest.xml -S ../src/main/res `ls -d *.aar/res|sed 's/^/-S /'` --auto-add-overlay --extra-packages android.support.v7.appcompat -I /usr/share/android-framework-res/framework-res.apk -F app.ap_
