/*
 * Holds one set of scheduling settings: a policy, a priority, a dynamic-rate flag, a rate, a rate
 * percentage and a completion time in seconds. Policy and priority are checked against the
 * constants declared here. An unknown value resets that field to NOT_SET and the setter returns
 * false. The other setters store any value unchanged. Until a setter runs, the integer settings
 * hold -1 and the flag is off.
 */
package alvoTra;

public class alvoTra_2
{
            public final static long serialVersionUID = 42;

            /**
             * Policy codes accepted by setSchedulePolicy; 0 marks that no policy was chosen.
             */
            public final static int SCHEDULE_POLICY_NOT_SET = 0;
            public final static int SCHEDULE_POLICY_RR = 1;
            public final static int SCHEDULE_POLICY_FIFO = 2;
            public final static int SCHEDULE_POLICY_SPG = 3;

            /**
             * Priority codes accepted by setSchedulePriority, rising from 1 to 3; 0 marks that no
             * priority was chosen.
             */
            public final static int SCHEDULE_PRIORITY_NOT_SET = 0;
            public final static int SCHEDULE_PRIORITY_LOW = 1;
            public final static int SCHEDULE_PRIORITY_MED = 2;
            public final static int SCHEDULE_PRIORITY_HIGH = 3;

            public final static boolean SCHEDULE_DYNAMIC_RATE_OFF = false;
            public final static boolean SCHEDULE_DYNAMIC_RATE_ON = true;

            /**
             * These defaults are not copied into rate or completeTimeInSec, which stay at -1 until
             * set.
             */
            public final static int SCHEDULE_DEFAULT_BIT_RATE = 100;
            public final static int SCHEDULE_DEFAULT_COMPLETE_TIME = 400;

            public int policy = SCHEDULE_POLICY_NOT_SET;
            public int priority = SCHEDULE_PRIORITY_NOT_SET;
            public boolean dynamicRate = SCHEDULE_DYNAMIC_RATE_OFF;
            /**
             * -1 marks a value never given, but setScheduleRate and setScheduleRatePercent store
             * any int, negatives included, so -1 can also come from a caller.
             */
            public int rate = -1;
            public int ratePercent = -1;
            public int completeTimeInSec = -1;

            public alvoTra_2()
            {
            }


            /**
             * Stores the code and returns true only for one of the four policy constants. For
             * example, setSchedulePolicy(5) sets policy to 0 and returns false, so an earlier
             * valid policy is lost.
             */
            public boolean setSchedulePolicy (int _policy)
            {
                if (_policy == SCHEDULE_POLICY_NOT_SET || _policy
                                                          == SCHEDULE_POLICY_RR
                    || _policy == SCHEDULE_POLICY_FIFO || _policy
                                                          == SCHEDULE_POLICY_SPG)
                {
                    policy = _policy;

                    return (true);
                }
                else
                {
                    policy = SCHEDULE_POLICY_NOT_SET;
                }
                return (false);
            }


            /**
             * Same check as setSchedulePolicy, over the four priority codes:
             * setSchedulePriority(7) stores 0 and returns false, wiping any earlier priority.
             */
            public boolean setSchedulePriority (int _priority)
            {
                if (_priority == SCHEDULE_PRIORITY_NOT_SET || _priority
                                                              == SCHEDULE_PRIORITY_LOW
                    || _priority == SCHEDULE_PRIORITY_MED || _priority
                                                             == SCHEDULE_PRIORITY_HIGH)
                {
                    priority=_priority;
                    return (true);
                }
                else
                {
                    priority=SCHEDULE_PRIORITY_NOT_SET;
                }
                return (false);
            }


            public void setScheduleDynamicRate (boolean _dynamicRate)
            {
                dynamicRate=_dynamicRate;
            }


            public void setScheduleRate (int _rate)
            {
                rate = _rate;
            }


            public void setScheduleRatePercent (int _ratePercent)
            {
                ratePercent = _ratePercent;
            }


            public int getSchedulePolicy ()
            {
                return (policy);
            }


            public int getSchedulePriority ()
            {
                return (priority);
            }


            public boolean getScheduleDynamicRate ()
            {
                return (dynamicRate);
            }


            public int getScheduleRate ()
            {
                return (rate);
            }


            public int getScheduleRatePercent ()
            {
                return (ratePercent);
            }


            public void setScheduleCompleteTime (int _completeTimeInSec)
            {
                completeTimeInSec = _completeTimeInSec;
            }


            public int getScheduleCompleteTime ()
            {
                return (completeTimeInSec);
            }
}
