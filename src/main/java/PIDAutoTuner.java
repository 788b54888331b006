/**
 * Entry point with an empty main, so running it does nothing.
 */
public class PIDAutoTuner 
{
	
 public static void main(String[] args) 
 {
 }

}
