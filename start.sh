#!/usr/bin/env bash
# 启动程序：先启动 stubs/ 里的替身服务器，再在 Robolectric 下启动 Splash（服务器设置指向 127.0.0.1）。
# 标准输入每行一个操作，见 README。
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >&2
CP=target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/classpath.txt)
# 替身的标准输入是命名管道（读写打开，不会读到结尾）；启动程序的 push 写进这里
rm -f target/stub.in && mkfifo target/stub.in
java -cp "$CP" ktvstub.KtvStub <> target/stub.in > target/stub.log 2>&1 &
STUB=$!
trap 'kill $STUB' EXIT
until (echo > /dev/tcp/127.0.0.1/1234) 2>/dev/null; do sleep 0.2; done
java -Dktv.server=127.0.0.1 -Dktv.push=target/stub.in -Drobolectric.usePreinstrumentedJars=false -cp "$CP" com.example.ktv.Launcher 2>target/launcher.log
