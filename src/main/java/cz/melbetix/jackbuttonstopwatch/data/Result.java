/*
 * Holds one lap or split reading: its sequence number, elapsed time as a long, formatted time
 * text, a marked flag and a screen id that picks its label.
 */
package cz.melbetix.jackbuttonstopwatch.data;

public class Result {

    public int resNum;
    public long timeElapsed;
    public String resTime;
    public int marked;
    public int screenId;

    public Result(int resNum, long timeElapsed, String resTime, int marked, int screenId) {
        this.resNum=resNum;
        this.timeElapsed=timeElapsed;
        this.resTime=resTime;
        this.marked = marked;
        this.screenId=screenId;
    }

    /**
     * Example: resNum 3 with screenId 1 gives "Lap 3:"; any other screenId, such as 2, gives
     * "Split 3:".
     */
    public String getResNum(){

        if (screenId==1){
            return "Lap "+resNum+":";
        }else {
            return "Split "+resNum+":";
        }
    }
}
