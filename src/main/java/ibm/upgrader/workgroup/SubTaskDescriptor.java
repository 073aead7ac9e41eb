/*
 * Holds one unit of work: requester, task code, two arguments and the owning task ID; MgrEngine
 * passes a machine ID as arg1 and an update ID, null for DISCOVER, as arg2.
 */
package ibm.upgrader.workgroup;

public class SubTaskDescriptor	{


	private int t_task;
	private String t_req;
	private String t_arg1;
	private String t_arg2;
	private String t_id; // the task ID


	public SubTaskDescriptor(String _req, int _task, String _arg1, String _arg2, String _id)	{
			t_req = _req;
			t_task = _task;
			t_arg1 = _arg1;
			t_arg2 = _arg2;
			t_id = _id;
	}


	public String getRequester()	{
		return (t_req);
	}
	public int getTask()	{
		return (t_task);
	}
	public String getArg1()	{
		return (t_arg1);
	}
	public String getArg2()	{
		return (t_arg2);
	}
	public String getID() {
		return (t_id);
	}

}
