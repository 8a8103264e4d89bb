/*
 * Queues HTTP requests and passes them to a cached thread pool from one worker thread that polls
 * the queue and sleeps 100 ms whenever it is empty. request adds to the queue and also records the
 * request by id in a static table. removeRequest drops a tracked request from that table and marks
 * it cancelled, which cancels its Future if one is set. The worker starts in the constructor,
 * which getInstance calls on first use.
 */
package com.base.android.common.http;

import java.util.Hashtable;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * http 引擎
 *
 */
public class ACHttpEngine implements Runnable {

	private static ACHttpEngine instance;
	private ExecutorService mHttpExecutor; // 线程池
	private Queue<ACHttpRequest> mQueue; // 请求队列
	private Thread worker; // 工作线程
	private boolean isStop = false; // 是否停止
	private static Hashtable<Long, ACHttpRequest> mHashTableRequest; // 请求map

	public ACHttpEngine() {
		mHashTableRequest = new Hashtable<Long, ACHttpRequest>();
		mHttpExecutor = Executors.newCachedThreadPool();
		mQueue = new ConcurrentLinkedQueue<ACHttpRequest>();
		worker = new Thread(this);
		worker.start();
	}

	public static ACHttpEngine getInstance() {
		if (instance == null)
			instance = new ACHttpEngine();
		return instance;
	}

	/**
	 * 将请求加入队列
	 *
	 * @param request
	 */
	public void request(ACHttpRequest request) {
		isStop = false;
		mQueue.add(request);
		mHashTableRequest.put(request.getId(), request);
	}

	/**
	 * 将请求从队列中移除
	 *
	 * @param request
	 */
	public void removeRequest(ACHttpRequest request) {
		if (request != null && mHashTableRequest.containsKey(request.getId())) {
			mHashTableRequest.remove(request.getId());
			request.setCancel(true);
		}
	}

	@Override
	public void run() {
		while (!isStop) {
			if (mQueue.peek() != null) {
				ACHttpRequest httpRequest = mQueue.remove();
				// The Future is attached after submission so that setCancel can later cancel and
				// interrupt the running request.
				Future future = mHttpExecutor.submit(httpRequest);
				httpRequest.setFuture(future);
			} else
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
		}
	}
}
