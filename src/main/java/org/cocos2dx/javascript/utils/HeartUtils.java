package org.cocos2dx.javascript.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HeartUtils {
    /**
     * One worker thread is shared by all heartbeats. A second startHeart call queues behind a
     * running loop, which ends at its next check because a newer loop exists.
     */
    private static ExecutorService heartWorks = Executors.newSingleThreadExecutor();
    private static volatile boolean flag = true;
    private static volatile int latest = 0;

    public interface CallBack{
        void doWork();
    }

    public static void startHeart(final long delayTime, final CallBack block){
        // The flag is reset before the task is submitted. After stopHeart the loop ends at its
        // next check, which can be up to one delayTime later.
        flag = true;
        final int loop = ++latest;

        heartWorks.execute(new Runnable() {
            @Override
            public void run() {
                while (flag && loop == latest){
                    try {
                        // 休眠指定时间
                        Thread.sleep(delayTime);
                        // 需判断是否已经跳出循环，防止无用的多执行一次
                        if (flag && loop == latest && block != null){
                            block.doWork();
                        }else {
                            break;
                        }
                    }catch (Exception e){
                        // An interrupted sleep or an exception thrown by doWork is only printed,
                        // and the loop keeps running.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void stopHeart(){
        flag = false;
    }
}
