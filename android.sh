#!/bin/sh
# Maven puts no .aar on a classpath: unpacks android.deps ("group version artifact", .jar for jars) into
# target/classes, and makes R there for the app and each AAR with aapt.
set -e
T=$PWD/target; L=$T/libs; A=$T/aar
mkdir -p $T/classes $T/r $A
if [ ! -f $L/done ]; then
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    while read g v as; do for a in $as; do t=aar; [ $a = ${a%.jar} ] || t=jar
      echo "<dependency><groupId>$g</groupId><artifactId>${a%.jar}</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done; done < android.deps
    echo '</dependencies></project>'; } > $T/deps.xml
  mvn -q -f $T/deps.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DoutputDirectory=$L
  for f in $L/*.jar; do unzip -qo $f -d $T/classes; done
  for f in $L/*.aar; do
    d=$A/$(basename $f .aar); unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d $T/classes; done
    [ ! -d $d/res ] || sed -i -e 's|<id name=\("[^"]*"\) */>|<item name=\1 type="id"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' $d/res/values*/*.xml 2>/dev/null || true
  done
  touch $L/done
fi
aapt package -f -m --auto-add-overlay --custom-package ru.cyvolor.homemedkit -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $(for d in $A/*/res; do echo -S $d; done) \
  -J $T/r --output-text-symbols $T/r -F $T/app.apk
rm -rf $T/rl; mkdir $T/rl
for d in $A/*; do
  [ -s $d/R.txt ] && cat $d/R.txt >> $T/rl/$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml).txt
done
for f in $T/rl/*.txt; do
  p=$(basename $f .txt); mkdir $T/rl/$p
  awk -v p=$p 'BEGIN { print "package " p "; public final class R {" } FNR == NR { want[$2 " " $3]; next } !(($2 " " $3) in want) { next }
    $2 != t { if (t) print "}"; t = $2; print "public static final class " t " {" }
    { v = $4; if ($1 == "int[]") { v = $0; sub(/^[^{]*/, "", v) } print "public static " $1 " " $3 " = " v ";" }
    END { if (t) print "}"; print "}" }' $f $T/r/R.txt > $T/rl/$p/R.java
done
javac -nowarn -d $T/classes $(find $T/r $T/rl -name '*.java')
