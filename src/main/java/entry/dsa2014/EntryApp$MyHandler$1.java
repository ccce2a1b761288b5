package entry.dsa2014;

import ConfigData.DSAConfig;

import com.google.gson.Gson;

import datautil.TrafficInfo;

import java.io.Reader;
import java.util.Collections;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import util.D_Log;

/**
 * Receives a traffic JSON reader, parses it, speaks newly seen traffic items and keeps
 * latestTrafficList as the last batch.
 */
class EntryApp$MyHandler$1 extends Subscriber<Reader> {
   final /* synthetic */ EntryApp.MyHandler this$1;

   EntryApp$MyHandler$1(EntryApp.MyHandler myHandler) {
      this.this$1 = myHandler;
   }

   public void onCompleted() {
   }

   public void onError(Throwable e) {
      e.printStackTrace();
   }

   public void onNext(Reader reader) {
      // Parse the traffic JSON on an IO thread, then handle the result on the main thread.
      Observable.just(reader).map((Reader jsonReader) -> {
         Gson gson = new Gson();
         return gson.fromJson(jsonReader, TrafficInfo.class);
      }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TrafficInfo>() {
         public void onCompleted() {
         }

         public void onError(Throwable e) {
            e.printStackTrace();
         }

         public void onNext(TrafficInfo trafficInfo) {
            D_Log.i(trafficInfo.toString());
            String info;
            // When the result has no cities, the text falls back to EntryApp.GetTrafficInfo().
            if(trafficInfo.getResult().getCities() != null) {
               info = trafficInfo.getResult().getCities().getCity().getText();
            } else {
               info = EntryApp$MyHandler$1.this.this$1.entryApp.GetTrafficInfo();
            }

            D_Log.i("GetTrafficInfo()" + info);
            // Keeps only the text after the last full-width colon; with no colon, lastIndexOf
            // gives -1 and the whole string is kept, for example "A：x;y" becomes "x;y".
            info = info.substring(info.lastIndexOf("：") + 1, info.length());
            D_Log.i("GetTrafficInfo()--->" + info);
            String[] strings;
            int count = (strings = info.split(";")).length;

            for(int i = 0; i < count; ++i) {
               String string = strings[i];
               // On an empty list only the first item is added and spoken; the other items then
               // fail the contains check and are spoken too, so after any reset every item is
               // announced.
               if(EntryApp$MyHandler$1.this.this$1.entryApp.latestTrafficList.size() == 0) {
                  EntryApp$MyHandler$1.this.this$1.entryApp.latestTrafficList.add(string);
                  if(DSAConfig.bSpeakTraffic) {
                     EntryApp$MyHandler$1.this.this$1.entryApp.mSpeakTTS.speak(string);
                  }
               } else if(!EntryApp$MyHandler$1.this.this$1.entryApp.latestTrafficList.contains(string) && DSAConfig.bSpeakTraffic) {
                  EntryApp$MyHandler$1.this.this$1.entryApp.mSpeakTTS.speak(string);
               }
            }

            // The list is replaced by the full current batch, so the next update speaks only items
            // absent from this one; duplicate items within a batch are spoken each time.
            EntryApp$MyHandler$1.this.this$1.entryApp.latestTrafficList.clear();
            Collections.addAll(EntryApp$MyHandler$1.this.this$1.entryApp.latestTrafficList, strings);

            // The on-screen traffic text updates only when spoken traffic is enabled.
            if(DSAConfig.bSpeakTraffic) {
               EntryApp$MyHandler$1.this.this$1.entryApp.mainActivity.setTraffictxt(info);
            }

         }
      });
   }
}
