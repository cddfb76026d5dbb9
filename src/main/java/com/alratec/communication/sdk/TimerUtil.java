/*
 * Works out when weekly clock timers next fire. Week days run 1 to 7 with Monday as 1
 * (getLocalWeek), and times are "hour:minute" strings turned into minutes since midnight.
 * getFirstComeTimer keeps a gadget's timers with status "0", scores each with getTimeValue's
 * minutes until firing, and returns the lowest. Also converts between Calendar and UTC seconds.
 */
package com.alratec.communication.sdk;

import android.text.format.Time;

import com.lenovo.plugin.smarthome.aidl.ClockInfo;
import com.alratec.communication.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;

public class TimerUtil {
    
        
    /**
     * Picks the listed weekday with the smallest day offset from today; today counts as 7 days
     * away once its time has passed. Example: Wednesday (3) at 10:00, week {1,5}, time "08:00"
     * gives offsets 5 and 2, so the result is "5". Returns "" when week is null.
     */
    static public String getFirstComeWeek(ClockInfo  clockInfo){
        
        int currentWeek = getLocalWeek();        
        
        int week[] = clockInfo.getWeek();
        String time = clockInfo.getTime();
        
        if(week== null)
            return "";

        String[] s = time.split(":");
        int minuteTime = Integer.parseInt(s[0])*60 + Integer.parseInt(s[1]);
        
        Time t = new Time();
        t.setToNow();
        int minuteCurrent = t.hour*60 + t.minute;
        int minuteDiff = minuteCurrent - minuteTime;
                  
        int firstWeek = 0;
        int totalMin = 0x00FFFFFF;
        for (int j = 0; j < week.length; j++) {
            int day = week[j] - currentWeek;
            if (day < 0) {
                day = day + 7;
            }
            if (day == 0 && minuteDiff > 0) {
                day = day + 7;
            }
            if(day < totalMin){
                firstWeek = j;                
                totalMin = day;
            }
        }

        return ""+week[firstWeek];   
        
     }   
    
    
    /**
     * Returns null when there are no clocks, or when none belongs to gadgetId with status "0".
     * Ties keep the earlier clock, because the comparison is strict.
     */
    static public ClockInfo getFirstComeTimer(String gadgetId){
        
        ArrayList<ClockInfo> clockInfo = new ArrayList<ClockInfo>();
        ClockInfo[] clockInfos = DataPool.clockGetAll();       
        if(clockInfos == null)
            return null;
        
        try {
            if(clockInfos.length == 0){
                return null;
            }
            
            for (int i = 0; i < clockInfos.length; i++) {

                if( gadgetId.equals(clockInfos[i].getGadgetId()) ){
                    if( "0".equals(clockInfos[i].getStatus()) ){
                        clockInfo.add(clockInfos[i]);
                    }
                }
                
           }
        } catch (Exception e) {}
    
        if(clockInfo.size() == 0){
            return null;
        }
        
        int currentWeek = getLocalWeek();        
        
        Time t = new Time();
        t.setToNow();
        int currentTime = t.hour * 60 + t.minute;
        int tmpMinDiff = 0;
        int firstComeClockIndex = 0;
        int minDiff = 0x0FFFFFFF;
        
        for(int n=0; n<clockInfo.size(); n++){
            
            ClockInfo  clock = clockInfo.get(n);
            
            tmpMinDiff = getTimeValue(currentWeek, currentTime, clock.getWeek(), clock.getTime());
            if(minDiff > tmpMinDiff  ){
                firstComeClockIndex = n;
                minDiff=tmpMinDiff;
            }
        }

        return clockInfo.get(firstComeClockIndex); 
        
        
        
        
    }

    static private String printWeek(int [] week){
        
        String s = "";
        if(week != null){
            s = "{" ;
            for(int i=0;i<week.length; i++){
                s =  s  + week[i];
            }
            s = s + "}";
        }
        return s; 
    }
    
    /**
     * Returns minutes until the timer fires. minuteDiff is the scheduled time minus now, and
     * allWeek is the smallest day offset, where today counts as 7 once its time has passed.
     * Example: Wednesday 10:00 (600), week {3}, "08:00" (480) gives -120 + 7*1440 = 9960.
     */
    static private int getTimeValue(int currWeek, int currTime, int week[], String time){     
        
        Logger.d("currWeek:"+currWeek +"  passedToday:" + currTime + "  time:" + time +" week:"+printWeek(week));
        String[] s = time.split(":");
        int minuteTime = Integer.parseInt(s[0])*60 + Integer.parseInt(s[1]);
        int minuteDiff = minuteTime - currTime;
        int totalDay= 7; 
        int min = 0;
        int allWeek = 0;
        // day offset of the last weekday checked
        int day = 0;
        if(week!= null){
            int skip=100; 
            for (int j = 0; j < week.length; j++) {
                day = week[j] - currWeek;
                if (day < 0) {
                    day = day + 7;
                }
                if (day == 0 && minuteDiff < 0) {
                    day = 7;
                }
                if ( day < skip ) {
                    allWeek = day;
                    skip =day;
                }
            }
            if(week.length==0){
                allWeek = 0;
            }
        }        
          
        // After the loop, day holds the offset of the last weekday checked. This branch applies
        // when week is null or empty and today's time has passed, and then pushes the timer one
        // day ahead: -120 + 1440 = 1320.
        if(day == 0 && minuteDiff < 0){
            if(week== null || week.length==0){
                totalDay = allWeek+1;
            }else{
               if(allWeek!=0){
                   totalDay = allWeek;
               }   
            }
        }else{
            totalDay = allWeek;
        }
        min = minuteDiff + totalDay*24*60;
        
        Logger.d("minDiff="+ min);
       return min;     
    }    
       
    
    /**
     * Calendar uses Sunday=1 through Saturday=7; this maps Sunday to 7 and shifts the other days
     * down by one, so Monday is 1.
     */
    static public int getLocalWeek(){
        Calendar cal = Calendar.getInstance();
        int week = cal.get(Calendar.DAY_OF_WEEK);                           
        if(week == 1){
            week = 7;
        }else{
            week = week -1;
        }
        if (week < 0 || week > 7) {
            week = 1;
        }      
        
        return week;
    }
    
    /**
     * Converts milliseconds to whole seconds, dropping any remainder.
     */
    static public long getUtc(Calendar c){
         return c.getTimeInMillis()/1000;              
    }
    
    static public Calendar getCalendarFromUtc(String utc){
        Calendar c = Calendar.getInstance();
        // Integer.valueOf limits utc to the int range and throws NumberFormatException for
        // anything else; the multiplication by 1000L is done in long, so it cannot overflow.
        c.setTimeInMillis(Integer.valueOf(utc)*1000L);
        return c;
    }
}
