/*
 * Repaints the owner canvas once per GameCanvas.frameDelay milliseconds, raising the owner's
 * counter each time until it reaches 40, then ends; an exception is printed and the loop carries
 * on from the current counter.
 */
package unnamed;

class RepaintThread extends Thread {

    private final GameCanvas owner;

    RepaintThread(GameCanvas owner) {
        this.owner = owner;
    }

    public void run() {
        while (true) {
            try {
                while (GameCanvas.getCounter(this.owner) < 40) {
                    GameCanvas.incrementCounter(this.owner);

                    this.owner.repaint();
                    this.owner.serviceRepaints();

                    Thread.sleep(GameCanvas.frameDelay);
                }
                return;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
