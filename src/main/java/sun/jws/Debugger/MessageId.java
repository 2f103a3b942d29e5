/*
 * Defines the integer codes that tag each packet passed between the debugging agent and the GUI,
 * together with the protocol version number. Codes 1 to 23 go from agent to GUI and codes 100 to
 * 131 go from GUI to agent. Because the two ranges do not overlap, a receiver can tell which side
 * sent a packet from its code alone.
 */
package sun.jws.Debugger;

/**
 * Interface where the message Ids for packets passed
 * between the agent and the GUI are defined
 */
interface MessageId {
   /**
    * The version number is not a message code, even though its value equals MSG_QUIT_DEBUGGEE, so
    * it has to be read from a place where no message code is expected.
    */
   final static int AGENT_VERSION = 1;  /* supported version # */
   /* these are packets sent by agent to GUI */
   final static int MSG_QUIT_DEBUGGEE = 1;
   /**
    * Agent-to-GUI codes run one after another with no gaps, so a new code of this kind would be
    * 24, which stays clear of the GUI-to-agent range as long as it is below 100.
    */
   final static int MSG_BREAKPOINT_HIT = 2;
   final static int MSG_BREAKPOINT_SET = 3;
   final static int MSG_BREAKPOINT_CLEARED = 4;
   final static int MSG_DEBUGGEE_MESSAGE = 5;
   final static int MSG_EXCEPTION_THROWN = 6;
   final static int MSG_THREAD_DEATH = 7;
   final static int MSG_THREAD_GROUP_INFO = 8;
   final static int MSG_STACK_DUMP = 9;
   final static int MSG_STACK_FRAME = 10;
   final static int MSG_EVALUATION = 11;
   final static int MSG_PACKAGES_LIST = 12;
   final static int MSG_PACKAGE_CONTENTS = 13;
   final static int MSG_CLASS_CONTENTS = 14;
   final static int MSG_EXCEPTIONS_LIST = 15;
   final static int MSG_DEBUGGEE_EXCEPTION_MESSAGE = 16;
   final static int MSG_THREAD_GROUP_LIST = 17;
   final static int MSG_TOPLEVEL_LIST = 18;
   final static int MSG_PROFILE = 19;
   final static int MSG_FIELD_INFO = 20;
   final static int MSG_SYNCHRONIZED = 21;
   final static int MSG_DEBUGGEE_MESSAGE_POPUP = 22;
   final static int MSG_RESEND_BREAKPOINTS = 23;

   /* these are packets sent by GUI to agent */
   final static int MSG_SHUTDOWN = 100;
   /**
    * GUI-to-agent codes also run one after another from 100 with no gaps, so a new code of this
    * kind would go after 131.
    */
   final static int MSG_STOPAT = 101;
   final static int MSG_STOPIN = 102;
   final static int MSG_CLEAR = 103;
   final static int MSG_STOPAT_SOURCE = 104;
   final static int MSG_GET_THREAD_GROUPS = 105;
   final static int MSG_RESTART = 106;
   final static int MSG_RESUME_ALL = 107;
   final static int MSG_SUSPEND_ALL = 108;
   final static int MSG_GET_EXCEPTIONS = 109;
   final static int MSG_GET_PACKAGES = 110;
   final static int MSG_EXPAND_THREAD = 111;
   final static int MSG_SUSPEND = 112;
   final static int MSG_RESUME = 113;
   final static int MSG_STEP_INTO = 114;
   final static int MSG_STEP_OVER = 115;
   final static int MSG_EXPAND_FRAME = 116;
   final static int MSG_EVALUATE = 117;
   final static int MSG_ASSIGN = 118;
   final static int MSG_SET_EXCEPTION_HANDLING = 119;
   final static int MSG_EXPAND_PACKAGE = 120;
   final static int MSG_EXPAND_CLASS = 121;
   final static int MSG_LOAD_CLASS = 122;
   final static int MSG_RUN = 123;
   final static int MSG_LOAD_EXCEPTION_CLASS = 124;
   final static int MSG_EXPAND_THREAD_GROUP = 125;
   final static int MSG_GET_TOPLEVELLIST = 126;
   final static int MSG_EXPAND_FIELD_INFO = 127;
   final static int MSG_DUMP_THREADS = 128;
   final static int MSG_CLEAR_PROFILE = 129;
   final static int MSG_GET_PROFILE = 130;
   final static int MSG_SYNCHRONIZE = 131;
}
