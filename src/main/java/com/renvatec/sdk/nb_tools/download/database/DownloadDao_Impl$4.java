package com.renvatec.sdk.nb_tools.download.database;

import com.fort.andJni.JniLib1770012953;

import java.util.concurrent.Callable;

class DownloadDao_Impl$4 implements Callable<Long> {
  DownloadDao_Impl dao;

  SubtaskInfo subTaskInfo;

   DownloadDao_Impl$4(final DownloadDao_Impl dao, final SubtaskInfo subTaskInfo) {
      JniLib1770012953.cV(this,dao,subTaskInfo,2499);
  }

  @Override
  public Long call() throws Exception
  {
    return (Long)JniLib1770012953.cL(this,2498);
  }
}
