package ibm.upgrader.workgroup;

/** A worker thread of MgrEngine (skeleton). */
class EngineThread extends Thread {
}
