package com.un.sdk.ping;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Pings each IP in ipList in order and reports all outputs in one callback: code 6 with the
 * collected text, code 7 on error.
 */
public class UNPing {

    // 兜底ip List
    public ArrayList<String> ipList = new ArrayList<>();
    // ping相关配置
    public  int pingTimes;
    public  int pingTimeInterval;
    public  int pingTimeout;
    public  boolean canPing = true;

    private  String targetIp;
    private  ArrayList<String> pingResultList = new ArrayList<>();
    private  String singlePingResult = "";
    String command;
    private Process pro = null;

    // ping 返回结果接口
    public interface UNPingListener {
        void onResult(int code,String message);
    }
    public UNPingListener listener;
    public void setListener(UNPingListener listener) {
        this.listener = listener;
    }


    private static UNPing instance;
    private UNPing(){}
    public static UNPing getInstance(){
        if (instance == null){
            instance = new UNPing();
        }
        return instance;
    }

    public void pingConfig(ArrayList<String> iplist,int times,int timeInterval,int timeout) {
        // The list is stored by reference, so later changes by the caller are seen by run().
        ipList = iplist;
        pingTimes = times;
        pingTimeInterval = timeInterval;
        pingTimeout = timeout;
    }

    /**
     * listener must be set before calling, since every outcome is reported through it.
     */
    public void run() {
        canPing = true;
        if (ipList == null || ipList.size() == 0) {
            listener.onResult(7, "ping error:ipList is null !!!");
            return;
        } else {
            // The trailing space lets pingTask append the IP. For example, times 4, interval 1 and
            // timeout 5 give "ping -c 4 -i 1 -W 5 " followed by the IP; -W is in seconds.
            command = String.format("ping -c %d -i %d -W %d ", pingTimes, pingTimeInterval, pingTimeout);
            Thread pingThread = new Thread();
            int i = 0;
            while (i < ipList.size()) {
                // Becomes false after a failed exec, which stops the remaining IPs of this run
                // without the final summary callback; each run starts with it true again.
                if (!canPing) {
                    return;
                }
                targetIp = ipList.get(i);
                singlePingResult = "";
                synchronized (pingThread) {
                    pingTask();
                }
                i++;
            }
            System.out.print("ping  =====  task done\n");
            if (pingResultList.size() != 0) {
                listener.onResult(6, pingResultList.toString());
            } else {
                listener.onResult(7, "ping error !!!");
            }
            // Emptied only after a run reaches its summary, so a finished run's output is not
            // repeated by the next one.
            pingResultList.clear();
        }
    }

    private  void pingTask(){
        try {
            pro = Runtime.getRuntime().exec(command + targetIp);
            BufferedReader r = new BufferedReader(new InputStreamReader(pro.getInputStream()));
            String line = null;
            while ((line = r.readLine()) != null) {
                singlePingResult += line + "\n";
            }
            pro.destroy();
            // ping单个ip结果
            if (singlePingResult != "") {
                // ip 结果+=/n
                singlePingResult += "\n";
                // ip 结果加入到 存放ip结果的数组中
                pingResultList.add(singlePingResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            listener.onResult(7, e.toString());
            // 停止ping
            canPing = false;
        }
    }
}
