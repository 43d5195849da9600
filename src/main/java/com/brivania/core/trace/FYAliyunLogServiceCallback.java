/*
 * Logs each log-producer send result at debug level, turning the numeric result code into its
 * LogProducerResult name and printing the error text, log content, producer id and shard id as
 * given.
 */
package com.brivania.core.trace;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.brivania.core.utils.FYLog;

class FYAliyunLogServiceCallback implements LogProducerCallback {

  final FYAliyunLogService service;

  FYAliyunLogServiceCallback(FYAliyunLogService service) {
    this.service = service;
  }

  @Override public void onCall(int resultCode, String errorInfo, String logBytes, int producerId, int shardId) {
    FYLog.d("LogProducerCallback->" + String.format("%s %s %s %s %s", LogProducerResult.fromInt(resultCode), errorInfo, logBytes, producerId, shardId));
  }
}
