package com.adventnet.sa.webclient;

/**
 * The ready questions of the ask page, each with the report page that answers it.
 */
public class askMe {

    private static final String[][] QUESTIONS = {
        { "Which hosts had the most failed logon attempts?", "index2.do?url=topreport_details&RBBNAME=TopAttemptedHosts&tab=report&rtype=toprep&TC=10&ask=askME" },
        { "Which users failed to log on most often?", "index2.do?url=topreport_details&RBBNAME=TopFailedLogons&tab=report&rtype=toprep&TC=10&ask=askME" },
        { "Who changed their password?", "index2.do?url=cherryAnswer&RBBNAME=SuccessfulPasswordChangedUsers&tab=report&ask=askME" },
        { "Who failed to change their password?", "index2.do?url=cherryAnswer&RBBNAME=UnsuccessfulPasswordChangeUsers&tab=report&ask=askME" },
        { "Which user accounts were deleted or disabled?", "index2.do?url=cherryAnswer&RBBNAME=UserAccountDeleteORDisable&tab=report&ask=askME" },
        { "Who changed the audit policy?", "index2.do?url=cherryAnswer&RBBNAME=AuditPolicyChangedUsers&tab=report&ask=askME" },
        { "Who changed the system time?", "index2.do?url=cherryAnswer&RBBNAME=SuccessfulSystemTimeChange&tab=report&ask=askME" },
        { "Which hosts raised the most warnings?", "index2.do?url=topreport_details&RBBNAME=TopWarningHosts&tab=report&rtype=toprep&TC=10&ask=askME" },
        { "Which processes raised the most critical events?", "index2.do?url=topreport_details&RBBNAME=TopCriticalProcesses&tab=report&rtype=toprep&TC=10&ask=askME" },
        { "Which critical events happened most often?", "index2.do?url=topreport_details&RBBNAME=TopCriticalEvents&tab=report&rtype=toprep&TC=10&ask=askME" },
        { "Which warnings happened most often in the last week?", "index2.do?tab=report&ask=askME&url=topreport_details&RBBNAME=TopWarningEvents&TC=10&rtype=toprep&timeFrame=LastWeek&startDate=&endDate=&DateRange=false" },
        { "Which errors happened most often in the last hour?", "index2.do?tab=report&ask=askME&url=topreport_details&RBBNAME=TopErrorEvents&TC=10&rtype=toprep&timeFrame=LastHour&DateRange=false" },
        { "Which alerts were raised most often?", "index2.do?url=topreport_details&RBBNAME=TopAlerts&tab=report&ask=askME&rtype=toprep&TC=10" },
        { "Which hosts raised the most critical events?", "index2.do?url=topreport_details&RBBNAME=TopCriticalHosts&tab=report&rtype=toprep&TC=10&ask=askME" },
        { "Which objects were accessed?", "index2.do?url=topreport_details&RBBNAME=Compliance_ObjectAccessed&tab=report&rtype=toprep&TC=10&ask=askME" } };

    public String[] getQues() {
        String[] questions = new String[QUESTIONS.length];
        for (int index = 0; index < QUESTIONS.length; index++) {
            questions[index] = QUESTIONS[index][0];
        }
        return questions;
    }

    /**
     * The report link of each question, in the same order as getQues.
     */
    public String[] getLink() {
        String[] links = new String[QUESTIONS.length];
        for (int index = 0; index < QUESTIONS.length; index++) {
            links[index] = QUESTIONS[index][1];
        }
        return links;
    }
}
