/*
 * Emulates traceroute with ping by raising the TTL one hop at a time. run walks the target list.
 * For each target it resets the per-target state (singleTraceIps, isStop) and calls
 * traceRouteTask, which runs "ping -c 1 -t N" for increasing N. parseSingleTrace turns each ping
 * output into an "<ip> delay <n> ms" line and sets isStop when an address repeats. run then
 * prefixes the hop lines with a numbered header, accumulates them in resultString, and reports
 * code 8 or 9 once through the listener, which must be set before run.
 */
package com.un.sdk.traceRoute;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class UNTraceRoute {

    // 兜底ip地址
    private ArrayList<String> ipList = new ArrayList<>();
    // 跳转次数
    private int maxTraceCount;
    // 目标地址
    private String targetIp;
    // 循环不重复
    private String singleResultIp;
    /**
     * Addresses already seen for the current target. A repeat ends that target's trace; the
     * target's own reply repeats on every further TTL.
     */
    private ArrayList singleTraceIps;
    /**
     * Accumulates all targets' sections during one run and is cleared after the final callback.
     */
    private String resultString = "";
    private ArrayList<String> traceRouteIpList = new ArrayList<>();
    private String singleTraceRouteResult = "";
    private boolean canTrace = true;
    private boolean isStop = false;

    // traceRoute 返回结果接口
    public interface UNTraceRouteListener {
        void onResult(int code,String message);
    }
    private UNTraceRouteListener listener;
    public void setListener(UNTraceRouteListener listener) {
        this.listener = listener;
    }


    private static UNTraceRoute instance;
    private UNTraceRoute(){}
    public static UNTraceRoute getInstance(){
        if (instance == null){
            instance = new UNTraceRoute();
        }
        return instance;
    }

    /**
     * A tracecount of 0 is replaced by 30 when run starts.
     */
    public void traceRouteConfig(ArrayList<String> iplist,int tracecount){
        ipList = iplist;
        maxTraceCount = tracecount;
    }

    public void run() {
        if (ipList == null || ipList.size() == 0) {
            listener.onResult(9, "traceRoute error:ipList is null !!!");
            return;
        }
        // The hop loop runs from 1 up to but not including the maximum, so 30 gives TTLs 1 to 29.
        if (maxTraceCount == 0) {
            maxTraceCount = 30;
        }
        Thread pingThread = new Thread();
        int i = 0;
        while (i < ipList.size()) {
            if (!canTrace){
                return;
            }
            singleTraceIps = new ArrayList();
            isStop = false;
            targetIp = ipList.get(i);
            singleTraceRouteResult = "";
            synchronized (pingThread) {
                traceRouteTask();
                // Incremented before the header is built, so targets are numbered from 1, e.g.
                // "traceRoute 1---" followed by the IP.
                i++;
                singleTraceRouteResult = "traceRoute "+i+"---"+targetIp+"\n";
                // Copies the hop lines that traceRouteTask left for this target.
                for (int vi = 0; traceRouteIpList.size() > vi; vi+=1){
                    singleTraceRouteResult += traceRouteIpList.get(vi);
                }
                resultString+=singleTraceRouteResult;
            }
        }
        System.out.print("traceRoute  =====  task done");
        // Code 8 when any target gave hops (each hop line reads "<ip> delay <n> ms"), else code 9.
        if (resultString.contains(" delay ")) {
            listener.onResult(8, resultString);
        } else {
            listener.onResult(9, "traceRoute error !!!");
        }
        resultString = "";
    }

    /**
     * An exception ends only this target's remaining hops and reports code 9. run then goes on to
     * the next target and still sends its final callback, so a 9 can be followed by an 8.
     */
    private void traceRouteTask(){
        try {
            // Cleared per target, so each section holds only its own hops.
            traceRouteIpList.clear();
            for (int vi = 1; vi < maxTraceCount; vi += 1) {
                if (isStop){
                    break;
                }
                float delayTime = 0;
                String traceResult = "";
                // -t sets the packet's TTL, so hop N is the router that drops the packet after N
                // hops.
                String command = String.format("ping -c 1 -t %d %s", vi,targetIp);
                long timeBegin = System.nanoTime();
                Process process = Runtime.getRuntime().exec(command);
                BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
                while (true) {
                    String single_result = br.readLine();
                    if (single_result == null){
                        break;
                    } else {
                        traceResult += single_result;
                    }
                }
                // Measured until ping has printed the hop's answer. Converts nanoseconds to
                // milliseconds: 2,500,000 ns becomes 2.5.
                long timeEnd = System.nanoTime();
                delayTime = (float) (timeEnd - timeBegin) / 1000000;
                // The target's own reply carries its round-trip time ("time=0.05 ms"); a hop whose
                // TTL expires does not.
                if (traceResult.contains("time=")) {
                    // For example, "time=12.3 ms" replaces the measured wall time with 12.3.
                    delayTime = Float.parseFloat(traceResult.split("time=")[1].split(" ")[0]);
                }
                parseSingleTrace(traceResult, delayTime);
                // Output has been read to the end before waiting, so the process has already
                // closed its stream.
                process.waitFor();
                process.destroy();
            }
        } catch (Exception e) {
            System.out.println("Exception e ===== " + e);
            listener.onResult(9, e.toString());
        }
    }

    /**
     * Chooses the responder's address, formats its hop line, and either records it or, on a
     * repeated address, sets isStop without recording it.
     */
    public void parseSingleTrace(String single_result,float delayTime) {
        String from = "From";
        // Hops whose TTL expires print "From <ip>" (ping may add ":"), and the target's own reply
        // prints "from <ip>:". Output with neither is shown as "***".
        if (single_result.contains(from)){
            from = "From";
        }else if(single_result.contains("from")){
            from = "from";
        }else {
            from = "";
        }
        if (from != ""){
            singleResultIp = splitData(single_result,from,":");
        }else {
            singleResultIp = "***";
        }
        // Two decimals and no leading zero below 1: 0.05 becomes ".05", and 12.3 becomes "12.30".
        DecimalFormat df = new DecimalFormat(".00");
        String delayTimeStr = df.format(delayTime);
        String traceRouteResult = singleResultIp+" delay " + delayTimeStr +" ms"+"\n";
        // "***" hops never stop the trace; only a repeated real address does.
        if (singleResultIp != "***" && singleTraceIps.contains(singleResultIp)){
            isStop = true;
            return;
        }
        traceRouteIpList.add(traceRouteResult);
        singleTraceIps.add(singleResultIp);
    }

    // The address ends at the first space, or at end followed by a space: both "from 1.2.3.4:
    // icmp_seq=1" and "From 1.2.3.4 icmp_seq=1 Time to live exceeded" give 1.2.3.4.
    public String splitData(String oriStr,String start,String end){
        // The offset 5 skips the four-letter word "From" or "from" and the space after it.
        return oriStr.substring(oriStr.indexOf(start)+5).split(end + "? ")[0];
    }
}
