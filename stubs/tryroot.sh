#!/usr/bin/env bash
# 스텁: MiltiProject와 release/Config가 말하는 루트 폴더를 만들고(workspace/, tools/, backup/, miltiTools/, svn 체크아웃)
# FTP 서버(Apache FtpServer)와 reload 스텁 서버를 띄운다.  사용법: bash stubs/tryroot.sh <root>
set -e
stubs=$(cd "$(dirname "$0")" && pwd)
mkdir -p "$1"; root=$(cd "$1" && pwd)
ws=$root/workspace
project() { mkdir -p "$ws/$1"; echo "<?xml version=\"1.0\" encoding=\"UTF-8\"?><projectDescription><name>$1</name><comment></comment><projects></projects><buildSpec>$2</buildSpec><natures>$3</natures></projectDescription>" > "$ws/$1/.project"; }

project config
cat > "$ws/config/sql-map-order.xml" <<'XML'
<?xml version="1.0" encoding="UTF-8"?>
<sql-map>
	<category name="order.old" noGen="true"/>
	<category name="order.list"/>
</sql-map>
XML
project milti-lib "<buildCommand><name>org.eclipse.jdt.core.javabuilder</name></buildCommand>" "<nature>org.eclipse.jdt.core.javanature</nature>"
echo '<?xml version="1.0" encoding="UTF-8"?><classpath><classpathentry kind="src" path="src"/><classpathentry kind="con" path="org.eclipse.jdt.launching.JRE_CONTAINER"/><classpathentry kind="output" path="bin"/></classpath>' > "$ws/milti-lib/.classpath"
mkdir -p "$ws/milti-lib/lib" "$ws/milti-lib/classes" "$ws/milti-lib/src/com/interpark/dao"
tmp=$(mktemp -d)
javac -d "$tmp" $(find "$stubs/dao" -name '*.java')
(cd "$tmp" && jar cf "$ws/milti-lib/lib/cnt.framework.jar" enet && cp -r com "$ws/milti-lib/classes/")
project webapp
mkdir -p "$ws/webapp/WebContent"
echo '<%@ page contentType="text/html; charset=UTF-8" %>new index' > "$ws/webapp/WebContent/index.jsp"
project OrderMgr
mkdir -p "$ws/OrderMgr/src/com/interpark/order" "$ws/OrderMgr/bin"
echo 'package com.interpark.order; public class OrderMgrBean { public String toString() { return "order"; } }' > "$ws/OrderMgr/src/com/interpark/order/OrderMgrBean.java"
javac -d "$ws/OrderMgr/bin" "$ws/OrderMgr/src/com/interpark/order/OrderMgrBean.java"
mkdir -p "$ws/build-jeus" && cp "$stubs/build-jeus/build.xml" "$ws/build-jeus/"

mkdir -p "$root/tools/apache-ant-1.7.1/lib" "$root/backup" "$root/miltiTools"
cp /usr/share/ant/lib/ant.jar /usr/share/ant/lib/ant-launcher.jar "$root/tools/apache-ant-1.7.1/lib/"
cp "$stubs/../brivotra/miltiTools/sample.xls" "$root/miltiTools/"

if [ ! -d "$root/svn" ]; then
	svnadmin create "$root/svn"
	svn checkout -q "file://$root/svn" "$root/release"
fi
[ -f "$root/miltiTools/release.xml" ] || cat > "$root/miltiTools/release.xml" <<XML
<?xml version="1.0" encoding="UTF-8"?>
<config><releaseRootDirectory>$root/release</releaseRootDirectory><name>홍길동</name><commit>Y</commit><openExplorer>N</openExplorer></config>
XML

old=$root/ftp/usr7/ec/milti/src/imfs/webapp.war
mkdir -p "$old" && echo 'old index' > "$old/index.jsp"
pids=$stubs/target/servers.pid
[ ! -f "$pids" ] || kill $(cat "$pids") 2>/dev/null || true
[ -f "$stubs/target/cp.txt" ] || mvn -q -f "$stubs/pom.xml" dependency:build-classpath -Dmdep.outputFile="$stubs/target/cp.txt"
ftp=$(grep -o 'SP_SERVER_FTP_[A-Z]* = [^;]*' "$stubs/../brivotra/src/main/java/brivotra/MiltiProject.java" | sed 's/.*= //;s/"//g')
cd "$stubs/.."
setsid nohup java -cp "$(cat stubs/target/cp.txt)" stubs/FtpServer.java "$root/ftp" $ftp > "$root/ftp.log" 2>&1 < /dev/null &
echo $! > "$pids"
setsid nohup java stubs/ReloadServer.java 80 > "$root/reload.log" 2>&1 < /dev/null &
echo $! >> "$pids"
for i in $(seq 60); do [ "$(grep -l port "$root/ftp.log" "$root/reload.log" 2>/dev/null | wc -l)" = 2 ] && break; sleep 1; done
cat "$root/ftp.log" "$root/reload.log"
