/*
 * Receives simulated positions over TCP on port 5678 and feeds each one to CSysCtrl as a GPS fix.
 * The constructor blocks until a client connects and sends the "hey girl" greeting, then starts a
 * thread running run. That thread reads one message per line: control words end the session or
 * wait for a new client, and any other line is parsed by simulate as comma-separated position
 * fields. When the loop ends, both sockets are closed and the thread exits.
 */
package Simulation;

import DataControl.CSysCtrl;
import DataControl.GPS_GGA;
import DataControl.GPS_RMC;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

public class GoogleEarthEngine implements Runnable {

    private ServerSocket server = null;
    private Socket client = null;
    private BufferedReader in = null;
    private PrintWriter out = null;

    private CSysCtrl mCSysCtrl = null;

    public GoogleEarthEngine(CSysCtrl mCSysCtrl) {
        this.mCSysCtrl = mCSysCtrl;

        try {
            server = new ServerSocket(5678);
            System.out.println("wait for displayer");
            // accept blocks the calling thread; if the first line is not the greeting, no thread
            // starts and the sockets stay open.
            client = server.accept();
            System.out.println("accept");
            in = new BufferedReader(new InputStreamReader(
                    client.getInputStream()));

            if ("hey girl".equals(in.readLine())) {
                out = new PrintWriter(client.getOutputStream());
                Thread mthread = new Thread(this);
                mthread.start();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        System.out.println("start handle runtime msg");
        while (true) {
            try {
                String runtime_msg = null;

                while (true) {
                    runtime_msg = in.readLine();
                    // A null line means the client disconnected: the next client is accepted, and
                    // unless it greets correctly the loop ends.
                    if (runtime_msg == null) {
                        /* 解除阻塞：
                         * 返回null则表明Displayer客户端已断开通信
                         * 此时应释放资源，重新accept
                         */
                        client.close();
                        client = server.accept();
                        System.out.println("accept");
                        in = new BufferedReader(new InputStreamReader(
                                client.getInputStream()));
                        if ("hey girl".equals(in.readLine())) {
                            continue;
                        } else {
                            break;
                        }
                    } else if (runtime_msg.equals("end girl")) {
                        System.out.println("kill boy");
                        mCSysCtrl.m_srchCtrl.Uninit();
                        break;
                    } else if (runtime_msg.equals("bye girl!")) {
                        System.out.println("bye boy");
                        mCSysCtrl.m_srchCtrl.Uninit();
                        client.close();
                        //重新开始新的replay
                        client = server.accept();
                        System.out.println("accept");
                        in = new BufferedReader(new InputStreamReader(
                                client.getInputStream()));
                        if ("hey girl".equals(in.readLine())) {
                            continue;
                        } else {
                            break;
                        }
                    } else {
                        /* lat,lng,height,dir,speed */
                        String[] line = runtime_msg.split(",");
                        // A line with fewer than five fields or a non-numeric field is logged and
                        // skipped without ending the session.
                        try {
                            simulate(line);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            System.out.println("bad runtime msg: " + runtime_msg);
                        }
                    }
                }

            } catch (IOException e) {
                System.out.println("BufferedReader read failed");
                e.printStackTrace();
            }
            // The outer loop runs only once: any break from the inner loop, or a read failure,
            // closes the server and client, and the thread ends.
            closeResource();
            break;
        }
    }

    private void closeResource() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (client != null) {
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fields map as 0 latitude, 1 longitude, 2 height, 3 direction and 4 speed, as in
     * "31.2,121.5,10,90,5". Speed is passed unscaled, and the quality values are fixed: zero DOPs,
     * mode 2, 10 satellites and position mode 3.
     */
    private void simulate(String[] line) {
        GPS_RMC m_stMwrmc = new GPS_RMC();
        m_stMwrmc.dbDirction = Double.parseDouble(line[3]);
        m_stMwrmc.dbHeight = Double.parseDouble(line[2]);
        m_stMwrmc.dbSpeed = Double.parseDouble(line[4]);
        m_stMwrmc.dbLongitude = Double.parseDouble(line[1]);
        m_stMwrmc.dbLatitude = Double.parseDouble(line[0]);

        GPS_GGA m_stMwgga = new GPS_GGA();
        m_stMwgga.fHDOP = 0.0f;
        m_stMwgga.fPDOP = 0.0f;
        m_stMwgga.fVDOP = 0.0f;
        m_stMwgga.nMode = 2;
        m_stMwgga.nPosedSati = 10;

        if (m_stMwgga.nPosedSati >= 12) {
            m_stMwgga.nPosedSati = 12;
        }

        m_stMwgga.nPosMode = 3;

        mCSysCtrl.ProcessGPSData(m_stMwgga, m_stMwrmc, 0);
    }

}
