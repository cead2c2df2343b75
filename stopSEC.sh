#!/bin/sh
# Stand-in for the native log collector's stop script: LogCollectorProcess runs "sh stopSEC.sh" and waits.
# It stops the collector that the calling program started (its child started by runSEC.sh) and waits for it.
for pid in $(pgrep -P "$PPID" -f com.adventnet.sysevtcol.SysEvtCol); do
	kill "$pid"
	while kill -0 "$pid" 2>/dev/null; do sleep 0.2; done
done
exit 0
