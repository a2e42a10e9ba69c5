/*
 * Tracks a walker along a scenic area's road network by combining phone sensor samples with GPS
 * fixes, and triggers audio guidance for the position found. Sensor samples enter through
 * processSensorData, which detects steps from the rise and fall of vertical acceleration, turns
 * each accepted step into a length and moves the position along the current road's arcs, switching
 * roads at junctions or along a preloaded route. GPS fixes enter through processGPSLocation, which
 * converts them to Baidu coordinates, detects entering or leaving a scenic region, and either
 * corrects the step-based position or, while no road and direction are known, votes over several
 * fixes to find them. Both entry points lock the same object and share currentRoad, the play
 * coordinates and the flags in GlobalVars, so a road must be located and a direction known before
 * step tracking runs.
 */
package com.jf.qszy.Utilities;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.jf.qszy.communal.GlobalVar;
import com.jf.qszy.global.GlobalVars;
import com.jf.qszy.global.InitialDatas;
import com.jf.qszy.guiding.Guiding;
import com.jf.qszy.guiding.PlayDoc;
import com.jf.qszy.services.SensorsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Distances along roads are kept in decimetres: arcDistance is the distance walked into arc arcNo,
 * distances holds each arc's length, and points holds the arc vertices as flat longitude/latitude
 * pairs, so arc k runs from points k*2,k*2+1 to k*2+2,k*2+3.
 */
public class DiscernWalk {
	private static DiscernWalk singleinstance = null; 
	/**
	 * Moves from 0 to 1 on the first accepted step, to 2 in processSwerve when the heading offset
	 * from lastAzimuth reaches 50 degrees, and back to 1 once the turn's steps are applied;
	 * shaking resets it to 0.
	 */
	private int swerveStatus;//状态:0,1,2表示忽视，未发现转弯，发现转弯
	/**
	 * Stays null until a GPS locating method picks a road; CalcMarchingPosition,
	 * transferDistanceToCoordinate, GPSLocating and the junction searches dereference it without a
	 * check, so they may run only after locating.
	 */
	public RoadSegment currentRoad; //当前道路
	/**
	 * Candidate road set by searchNextRoad, searchNextRoadWithinArrange or afterCheckRoadByGPS;
	 * CalcMarchingPosition clears it first and, if it is non-null at the end, skips
	 * setPlayCoordinate because afterSearchNextRoad already placed the play point.
	 */
	private RoadSegment nextRoad;  //判断下一条道路
	/**
	 * Road left at the last junction switch, kept so CalcMarchingPosition can search again from
	 * its junction.
	 */
	private RoadSegment prevRoad;  //判断前一条道路
	private long startMoment;//开始时间
	private long endMoment;//结束时间
	private long prevMoment;//前次时间
	/**
	 * Position in decimetres from the current arc's starting end in the marching direction, worked
	 * out inside CalcMarchingPosition and used for the final coordinate.
	 */
	private int coverDistance;//已走距离
	/**
	 * Holds the result of calcAbsMinAngleoff when written by processSwerve and checkPointOnRoad
	 * but of calcMinAngleOff when written by CalcMarchingPosition, so its meaning depends on the
	 * last writer.
	 */
	private int azimuthChanged;//方位角变化量
	/**
	 * Counts shake results from rollQueue; it is set to 1 at the first one and again after the
	 * shake tip plays.
	 */
	private int waggleCount;//摇晃计数
	private long checkDuration=10*60*1000;//未获取位置更改播音时间，10分钟
	/**
	 * Set once the weak-signal tip plays and cleared on every GPS fix, so the tip plays once per
	 * silent stretch.
	 */
	private boolean GPSSingalWeak=false;//GPS信号弱
	private GlobalVars vars;
	private SearchJunction searchJuncx;//搜索对象
	private SearchTreeNodeGrid  mSearchTreeNodeGrid;
	/**
	 * prevZA holds the previous sample's vertical acceleration; maxAcce and minAcce hold the peak
	 * and valley of the waveform being measured, and their difference is the step amplitude.
	 */
	private double prevZA=0;//前次Z加速度
	private boolean waggleStatus;//晃动状态
	private double maxAcce=0;//最大加速度
	private double minAcce=0;//最小加速度

	/**
	 * Set by any branch of CalcMarchingPosition that has already settled the arc and
	 * coverDistance; while false, the generic overflow and clamp steps run.
	 */
	private boolean finishedFlag;//步行状况完成标志
	/**
	 * Updated only once angleQueue has at least four samples and its average is non-negative;
	 * lastAzimuth is the reference a turn is measured from and starts at -1.
	 */
	public int currentAzimuth;//当前时间片方位角
	public int lastAzimuth;//参照方位角
	/**
	 * Set at construction and on every GPS fix, so the ten-minute weak-signal wait counts from the
	 * later of the two.
	 */
	private long lastGPSTime;//最近一次GPS更新时间
	/**
	 * True while a waveform window is open; processFootCompleted does nothing while it is false.
	 */
	private boolean timerStatus=false;//计时标志
	private RollAngleQueue rollQueue;//晃动角度队列
	private int averRoll;//平均翻转角度
	/**
	 * Counts returns to the rising edge since the window last restarted; at five, a shallow valley
	 * restarts the window from the previous sample.
	 */
	private int ascentCount;//上升计数
	private long waggleStartTime;//晃动时间
	private DirectionQueue angleQueue;//方向角队列
	/**
	 * swerveAngle is the heading before the turn; swerveDistance the metres walked since the turn
	 * was detected, added to with each step until the turn is applied.
	 */
	private int swerveAngle;//转弯角度
	private double swerveDistance;//转弯后距离
	/**
	 * 0 waits for acceleration to exceed the seeded peak, 1 follows the rising edge, 2 follows the
	 * falling edge until the valley ends.
	 */
	private int footAction;//脚步动作，跨步
	public GpsDeviationManager mGpsDM;//GPS偏差管理
	/**
	 * Compared with unoverDistance, which is in decimetres, so it stands for 1.5 m.
	 */
	private final int limitDistance=15;//上下限距离
	/**
	 * Decimetres left between coverDistance and the end of the current arc.
	 */
	private int unoverDistance;//距离参照点未走过长度
	private long swerveStartTime;//转向开始时间
	/**
	 * swerveEndTime is the time of the last road switch; junction searches wait until 4000 ms
	 * after it.
	 */
	private long swerveEndTime;//完成转向时间
	/**
	 * True until the first road switch; while true, end-of-road handling starts 300 decimetres
	 * before the arc end instead of 15.
	 */
	private boolean hasntSwerved;//是否还没有发生转弯
	
	/**
	 * segmentNo, roadCode, marchingDir and the play point form the snapshot handed to
	 * Guiding.procCurrentLocation; they change only in the constructor, setPlayCoordinate and
	 * afterSearchNextRoad.
	 */
	public int segmentNo;//定位路段序号
	public int roadCode;//当前道路编码
	public int marchingDir;//行进方向
	public double xPlayPoint;//当前点X
	public double yPlayPoint;//当前点Y

	/**
	 * Once true, each accepted step moves the position at once; it becomes true after three
	 * buffered steps or a completed turn, and false when a waveform's amplitude is out of range.
	 */
	private boolean lastMarchStatus;//上一次行走状态

    /**
     * Serialises processSensorData and processGPSLocation, which both read and replace currentRoad
     * and the shared flags.
     */
    private Object lockObj=new Object();
	private CoordinateConverter GPSConvert;
	private LatLng currentGps;

	/**
	 * Holds up to five (end time, step length in metres) pairs collected before walking is
	 * confirmed.
	 */
	private CircleQueue<LongDouble> distanceQueue;
	private Context ctx;
	/**
	 * Time of the last track point and broadcast; processSensorData sends one without guidance
	 * only five minutes after it.
	 */
	private long lastNoticeTime;//上次播音时间
	
	
	
	private DiscernWalk() {
		super();
		currentRoad =null;
		azimuthChanged=0;
		prevZA=0;
		prevMoment=0;
		averRoll=-1;
		ascentCount=0;
		// Starting lastGPSTime here means the weak-signal tip can play ten minutes after creation
		// even if no fix ever arrives.
		swerveEndTime=lastGPSTime=waggleStartTime=System.currentTimeMillis();
		waggleStatus=false;
		lastAzimuth=-1;
		finishedFlag=false;
		hasntSwerved=true;
		vars=GlobalVars.getVars();
		maxAcce=0;
		minAcce=0;
		timerStatus=false;
		startMoment=0;
		endMoment=0;
		footAction=0;
		distanceQueue=new CircleQueue<LongDouble>(LongDouble.class,5);
		distanceQueue.createArray();
		angleQueue=new DirectionQueue(5);
		rollQueue=new RollAngleQueue();
		waggleCount=0;
		waggleStatus=false;
		lastAzimuth=-1;
		currentRoad=null;
		searchJuncx=SearchJunction.getInst();
		averRoll=-1;
		lastMarchStatus=false;
		ascentCount=0;
		GPSConvert = new CoordinateConverter();
		waggleCount=0;
		lastAzimuth=-1;
		segmentNo=0;
		roadCode=0;
		marchingDir=0;
		xPlayPoint=0;
		yPlayPoint=0;
		swerveDistance=swerveStartTime=0;
		swerveEndTime=System.currentTimeMillis();
		
		mGpsDM=new GpsDeviationManager();
		// Back-dating by five minutes lets the first step update without guidance pass the
		// five-minute check in processSensorData and send a track point straight away.
		lastNoticeTime=swerveEndTime-5*60*1000;
	}
	
	/**
	 * Lazily creates the single shared instance; synchronized so two concurrent first calls cannot
	 * create two.
	 */
	public static synchronized DiscernWalk getInst(){
		if(singleinstance==null){
			singleinstance=new DiscernWalk();
		}
		return singleinstance;
	}

	/**
	 * processSensorData and processGPSLocation send broadcasts through this context, so it must be
	 * set before either can reach a broadcast.
	 */
	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}
	
	public RoadSegment getCurrentRoad() {
		return currentRoad;
	}

	public void setCurrentRoad(RoadSegment currentRoad) {
		this.currentRoad = currentRoad;
	}

	public boolean locatedRoad(){
		return (currentRoad!=null);
	}
	
	/**
	 * Junction lookups in searchNextRoad, searchNextRoadWithinArrange and pickupRoadSegment all go
	 * through this searchJuncx instance, and road data through RoadManager.
	 */
	public void setFilePath(String juncFilepath,String roadFilepath){
		searchJuncx.setJuncfilePath(juncFilepath);
	    RoadManager.getInst().setRoadfilePath(roadFilepath);
    	searchJuncx.initRoot();		
	}
	
	/**
	 * Classifies the finished step as shaking or steady from the roll-angle queue and, on steady
	 * steps, looks for a turn. A null result from judgeSwerve leaves all state unchanged.
	 */
	private void processSwerve() {
		ShortBool retVal = rollQueue.judgeSwerve(averRoll);
		if (retVal != null) {
			waggleStatus = retVal.shakeStatus;
			if (waggleStatus) {
				//检测晃动
				swerveStatus = 0;
				// While shaking, the reference heading follows the current one so that the shaking
				// is not later read as a turn.
				lastAzimuth = currentAzimuth;
				if (waggleCount == 0) {
					waggleStartTime = System.currentTimeMillis();
					waggleCount = 1;
				} else {
					waggleCount++;
					// The tip plays only when more than ten shake results fall within 120 ms of
					// waggleStartTime; the count and start time then begin again.
					if (waggleCount > 10) {
						//抖动检测中
						if (System.currentTimeMillis() - waggleStartTime <= 120) {
							PlayDoc mPlayDoc = new PlayDoc();
							mPlayDoc.category=1;
							mPlayDoc.fileName=GlobalVar.cachePath+"tips/tip010.mp3";
							vars.gPlayGuiding.playNavigation(mPlayDoc);//进入摇晃状态		
							waggleStartTime = System.currentTimeMillis();
							waggleCount=1;
						}	
					}
				}
			} else {
				// A turn already detected is not detected again; the reference stays at the
				// heading before the turn until processFootCompleted applies it.
				if(swerveStatus<2){
					//检测转向
					azimuthChanged = Utilities.calcAbsMinAngleoff(currentAzimuth, lastAzimuth);
					// Example: an offset of 60 from lastAzimuth 10 marks a turn and records
					// swerveAngle 10; an offset of 40 does not.
					if(azimuthChanged>=50){
						swerveStatus=2;//变向
						swerveStartTime=System.currentTimeMillis();
						swerveDistance=0;
						swerveAngle=lastAzimuth;//转折角度为前一角度
						Log.v("processSwerve:","changeAngle="+azimuthChanged+" : "+currentAzimuth+" - "+lastAzimuth);
					}
				}
			}	
		}
	}

	//加速度上下波形完成处理
	private boolean processFootCompleted(long recentTime) {
		// Turns one finished acceleration waveform into a position update and returns true only
		// when CalcMarchingPosition ran on a located road. recentTime is the waveform's end moment
		// and is what CalcMarchingPosition compares with the turn and road-switch times.
		long time2,time1;
		long averTime;
		double amount,distance;
		int duration;
		int marchDistance;
		boolean bret=false;
		if(timerStatus){
			amount=maxAcce-minAcce;
			// Amplitudes at or below 1.0 or at or above 13.0 count as noise: walking status is
			// dropped and any buffered steps are discarded.
			if(amount>1.0&&amount<13.0){
				processSwerve();
				if(!waggleStatus){
		    		duration=(int)(endMoment-startMoment);
				    // A step must last 150 to 1500 ms from startMoment to endMoment; steps outside
				    // that are ignored without clearing the buffer.
				    if(duration>=150&&duration<=1500){
				    	if(swerveStatus==0){
				    		swerveStatus=1;//开始计步
				    	}
				    	// Step length in metres grows with amplitude and the square of duration;
				    	// amplitude 4.0 over 600 ms gives 0.38*4*600*600/1000000, about 0.55 m.
				    	distance=0.38*amount*duration*duration/1000000;//step length
						Log.v("judgeFootAction:","时长:"+duration+" Azimuth="+currentAzimuth+" - "+lastAzimuth);
			    		if(swerveStatus>1){
			    			swerveDistance+=distance;
			    			// Steps during the first 4000 ms after a turn only accumulate; the
			    			// whole distance is then applied at once, after the heading has
			    			// settled for the turn checks.
			    			if(System.currentTimeMillis()-swerveStartTime>=4000){
			    				//处于步行状态,由于中间有转折点，计算上次足迹
			    				//获取数据有效性判断
		    					lastMarchStatus=true;//可处于行走状态
			    				if(currentRoad!=null){
			    					Log.v("judgeFootAction:","步进:"+swerveDistance+",道路:"+currentRoad.arccode+" :"+currentRoad.marchingFlag+" /"+swerveStatus);
				    				// Example: 2.46 m accumulated becomes 25 decimetres.
				    				marchDistance=(int)Math.round(swerveDistance*10.0);//按分米计算
				    				if(CalcMarchingPosition(marchDistance,swerveStatus,recentTime)){
				    					procLostRoad();//丢失方向指示
				    				}
			    					bret=true;
				    				Log.v("judgeFootAction:","x:"+currentRoad.xpoint+",y:"+currentRoad.ypoint);
			    				}
		    					// The turn is consumed here and the new heading becomes the
		    					// reference for the next one; swerveDistance is reset only when
		    					// processSwerve sees another turn.
		    					swerveStatus=1;
		    					lastAzimuth=currentAzimuth;
			    			}
			    		}else{
			    			if(lastMarchStatus){//前次处于行走状态
				    			//获取数据有效性判断
			    				if(currentRoad!=null){
			    					Log.v("judgeFootAction:","步进:"+distance+",道路:"+currentRoad.arccode+" : "+currentRoad.marchingFlag);
				    				// Each step is applied alone; 0.55 m rounds to 6 decimetres.
				    				marchDistance=(int)Math.round(distance*10.0);//按分米计算
				    				if(CalcMarchingPosition(marchDistance,swerveStatus,recentTime)){
				    					procLostRoad();//丢失方向指示
				    				}
			    					bret=true;
				    				Log.v("judgeFootAction:","x:"+currentRoad.xpoint+",y:"+currentRoad.ypoint);
			    				}
			    			}else{
			    				// Until walking is confirmed, steps are buffered, at most five at
			    				// a time.
			    				distanceQueue.Append(new LongDouble(endMoment, distance));//按米计算
			    				// Three buffered steps confirm walking even when no road is
			    				// located, so later steps take the per-step branch.
			    				if(distanceQueue.GetBufferLength()>=3){
		    						lastMarchStatus=true;//可处于行走状态
				    				Log.v("judgeFootAction:","计步3次以上");
									if(currentRoad!=null){
										List<LongDouble> es=distanceQueue.GetAll();
										time2=time1=0;
					    				distance=0;
					    				int i,iCount=es.size();
				    					for(i=0;i<iCount;i++){
						    				LongDouble p=es.get(i);
						    				if(p!=null){
						    					distance+=p.distance;
					    						if(i==0){
					    							time1=p.occurTime;
					    						}
					    						time2=p.occurTime;
						    				}
				    					}
				    					// averTime divides the span from the first to the last
				    					// buffered step by the count, not by the number of gaps:
				    					// steps at 0, 600 and 1200 ms give 1200/3 = 400 ms.
				    					averTime=(time2-time1)/iCount;
				    					if(averTime<=1500){
							    			Log.v("judgeFootAction:","步进:"+distance+",道路:"+currentRoad.arccode+" : "+currentRoad.marchingFlag);
				    						// The buffered lengths are applied together and
				    						// truncated rather than rounded: 1.69 m becomes 16
				    						// decimetres.
				    						marchDistance=(int)(distance*10.0);//按分米计算
				    						if(CalcMarchingPosition(marchDistance,swerveStatus,recentTime)){
				    							procLostRoad();//丢失方向指示
				    						}
			    							bret=true;
				    						Log.v("judgeFootAction:","x:"+currentRoad.xpoint+",y:"+currentRoad.ypoint);
				    					}else{
				    						Log.v("judgeFootAction:","i:"+time2+"-"+time1+",e:"+iCount);
				    					}
									}
			    				}
			    			}
			    		}
				    }
				}
			}else{//trashed
				lastMarchStatus=false;//非处于行走状态
				if(distanceQueue.GetBufferLength()>0){//处理作废
					Log.v("judgeFootAction:","作废"+distanceQueue.GetBufferLength());
					distanceQueue.ClearBuffer();
				}
			}
		}
		return bret;
	}

	/**
	 * Clearing both flags stops step tracking in processSensorData and sends the following GPS
	 * fixes through LocatingAnalyse.
	 */
	private void procLostRoad() {
		vars.gRroadLocated = false;
		vars.gMmarchedFlag = false;
		PlayDoc mPlayDoc = new PlayDoc();
		mPlayDoc.category=0;
		mPlayDoc.txt="偏离行走路线，重新定位中";
		vars.gPlayGuiding.play(mPlayDoc);//偏离行走路线，重新定位中		
	}
	
	//脚步动作判断
	public boolean judgeFootAction(SensorsData mSensorsData){
		// Advances a three-state waveform detector on vertical acceleration for each sensor sample
		// and returns true only when a completed waveform produced a position update. Heading and
		// roll are queued on every sample, whatever the state.
		int averAzimuth;
		boolean footOnFlag=false;
		AngleTimestamp  angleData=new AngleTimestamp((short)mSensorsData.azimuth,(short)mSensorsData.pitchangle,(short)mSensorsData.rollangle,mSensorsData.occurtime);
		angleQueue.Append(angleData);//方向角加入队列
		rollQueue.Append(mSensorsData.rollangle);//翻转角加入队列
		// The averaged heading is taken only after four samples and only when fetchAzimuth returns
		// a non-negative value; otherwise the last heading stays.
		if(angleQueue.GetBufferLength()>=4){
			averAzimuth=angleQueue.fetchAzimuth();//读取平均值
			if(averAzimuth>=0){
				currentAzimuth=averAzimuth;
			}
		}
		switch(footAction){
		case 1://上升
			// Rising: the peak follows the samples; the first sample not above the previous one
			// starts the falling edge and fixes endMoment there.
			if(prevZA<mSensorsData.zAccespeed){//仍旧上升
				if(maxAcce<=mSensorsData.zAccespeed){
					maxAcce=mSensorsData.zAccespeed;
				}
			}else{//下降
				footAction=2;
				if(minAcce>mSensorsData.zAccespeed){
					minAcce=mSensorsData.zAccespeed;
				}
				endMoment=mSensorsData.occurtime;
			}
			averRoll=rollQueue.calcAverAngle(averRoll,mSensorsData.rollangle);
			prevZA=mSensorsData.zAccespeed;
			prevMoment=mSensorsData.occurtime;
			
			break;
		case 2://下降
			// While falling, a drop of at most 0.1 from the previous sample means the valley has
			// ended or acceleration is rising again.
			if(prevZA-mSensorsData.zAccespeed<=0.1){
				// A full step needs a peak above 0.7 and a valley below -0.9; a peak of 2.0
				// followed by -1.2 and then -1.25, a drop of only 0.05, completes it with valley
				// -1.2 and amplitude 3.2.
				if(maxAcce>0.7&&prevZA<-0.9){//下降下降完成波形
					minAcce=prevZA;
					footOnFlag=processFootCompleted(endMoment);
					// An accepted step opens the next rise window from the previous sample at
					// once, so consecutive steps share their boundary sample.
					if(footOnFlag){//波形上下幅度满足要求数据切换
						footAction=1;//变为上升
						timerStatus=true;
						startMoment=prevMoment;
						endMoment=mSensorsData.occurtime;
						minAcce=prevZA;
						maxAcce=mSensorsData.zAccespeed;
						averRoll=mSensorsData.rollangle;
						ascentCount=1;//计数
					}else{
						// A rejected waveform returns the detector to idle with peak and valley
						// set to this sample.
						endMoment=startMoment=mSensorsData.occurtime;
						maxAcce=minAcce=mSensorsData.zAccespeed;
						footAction=0;
						timerStatus=false;
						ascentCount=0;
						averRoll=rollQueue.calcAverAngle(averRoll,mSensorsData.rollangle);
					}
				}else{
					// Valley too shallow: the window goes back to rising; after five such returns
					// it restarts from the previous sample and drops the old peak and valley.
					if(ascentCount>=5){//ascend slower
						footAction=1;//变为上升
						ascentCount=1;//计数
						timerStatus=true;
						startMoment=prevMoment;
						endMoment=mSensorsData.occurtime;
						minAcce=prevZA;
						maxAcce=mSensorsData.zAccespeed;
						averRoll=mSensorsData.rollangle;
					}else{
						footAction=1;//变为上升
						ascentCount++;
						if(maxAcce<=mSensorsData.zAccespeed){
							maxAcce=mSensorsData.zAccespeed;
						}
						averRoll=rollQueue.calcAverAngle(averRoll,mSensorsData.rollangle);
					}
				}
			}else{
				// Still falling: the valley and endMoment follow the samples.
				if(minAcce>mSensorsData.zAccespeed){
					minAcce=mSensorsData.zAccespeed;
				}
				endMoment=mSensorsData.occurtime;
				averRoll=rollQueue.calcAverAngle(averRoll,mSensorsData.rollangle);
			}
			prevZA=mSensorsData.zAccespeed;
			prevMoment=mSensorsData.occurtime;
			break;
		default://0
			// Idle: the very first sample only seeds times and values; after that, a sample above
			// the seeded peak opens a rise window starting at the previous sample.
			if(prevMoment!=0){
				if(maxAcce<mSensorsData.zAccespeed){
					maxAcce=mSensorsData.zAccespeed;
					footAction=1;//变为上升
					ascentCount=1;
					timerStatus=true;
					endMoment=startMoment=prevMoment;
					if(minAcce>mSensorsData.zAccespeed){
						minAcce=mSensorsData.zAccespeed;
					}
					averRoll=mSensorsData.rollangle;
				}
				prevZA=mSensorsData.zAccespeed;
				prevMoment=mSensorsData.occurtime;
			}else{
				startMoment=endMoment=prevMoment=mSensorsData.occurtime;
				minAcce=maxAcce=prevZA=mSensorsData.zAccespeed;
				ascentCount=0;
				timerStatus=false;
			}
			break;
		}
		return footOnFlag;
	}
	

	/**
	 * 根据计步确定位置
	 * @param localtime 
	 * @param marchDistance
	 * @param swerveFlag 转弯标志
	 */
	public boolean CalcMarchingPosition(int marchDistance,int swerveFlag,long localtime){
		// Moves the position marchDistance decimetres along currentRoad, handling a U-turn, a bend
		// onto the next arc or a switch to another road, then updates the road's coordinates.
		// currentRoad must be non-null.
		double checkDistance;
		int angleoff=0,calcangle,targetAngle;//角度差异
		boolean ReLocatedFlag=false;//重新定位标识，不需更新点坐标
		checkDistance=0;
		nextRoad=null;
		finishedFlag=false;
		// Starts from the distance already walked into the arc; arcDistance 95 plus a step of 8
		// gives 103.
		coverDistance=currentRoad.arcDistance+marchDistance;//更新当前位置
		if(swerveStatus>1){
			// Turn handling runs only with a pending turn and at least 4000 ms since it was
			// detected.
			if(localtime-swerveStartTime>=4000){//转折后4秒以上
				azimuthChanged=Utilities.calcMinAngleOff(currentAzimuth,swerveAngle);
				// A change above 150 degrees is checked as a U-turn against the arc's heading in
				// the current marching direction.
				if(Math.abs(azimuthChanged)>150){
					//方向变化过大,判断是否掉头
					if(currentRoad.marchingFlag==1){
						targetAngle=currentRoad.angles.get(currentRoad.arcNo).shortValue();
						targetAngle=Utilities.calcAbsMinAngleoff(targetAngle, currentAzimuth);
						if(targetAngle>150){//切换行进方向
							// Reversing measures the position from the other end of the arc: an
							// arc of 200 with arcDistance 60 and a step of 5 gives 145.
							coverDistance=currentRoad.distances.get(currentRoad.arcNo).intValue()-currentRoad.arcDistance+marchDistance;
							currentRoad.marchingFlag=2;
							currentRoad.jncpoint=0;
							finishedFlag=true;
							Log.v("CalcMarchingPosition:","反向行走");
						}
					}else{//行进方向为反向
						targetAngle=(currentRoad.angles.get(currentRoad.arcNo).shortValue()+180)%360;
						targetAngle=Utilities.calcAbsMinAngleoff(targetAngle, currentAzimuth);
						if(targetAngle>150){
							coverDistance=currentRoad.distances.get(currentRoad.arcNo).intValue()-currentRoad.arcDistance+marchDistance;
							currentRoad.marchingFlag=1;
							currentRoad.jncpoint=currentRoad.distances.size();
							finishedFlag=true;
							Log.v("CalcMarchingPosition:","反向行走");
						}
					}
				}else{
					if(currentRoad.marchingFlag==1){//正向行进
						checkDistance=currentRoad.distances.get(currentRoad.arcNo).intValue();
						unoverDistance=(int)checkDistance-coverDistance;
						Log.v("CalcMarchingPosition:","unoverDistance1:"+unoverDistance);
						if(unoverDistance<=limitDistance||(unoverDistance<=300&&hasntSwerved)){//接近路段末尾15分米，如果当前未转弯则扩大到300分米处理，判断是否转向
							targetAngle=currentRoad.angles.get(currentRoad.arcNo).shortValue();
							if(currentRoad.arcNo<currentRoad.distances.size()-1){//当前路段还有余段
								Log.v("roadAverAzimuth:","Azimuth="+currentAzimuth+" - "+lastAzimuth);
								calcangle=currentRoad.angles.get(currentRoad.arcNo+1).shortValue();
								angleoff=Utilities.calcMinAngleOff(calcangle,targetAngle);//转折角度
								// The observed turn must match the bend between the two arcs
								// within 15 degrees; a bend of 40 and an observed change of 50
								// pass, and the walk restarts marchDistance into the next arc.
								if(Math.abs(angleoff-azimuthChanged)<=15){
									currentRoad.arcNo++;
									currentRoad.arcDistance=marchDistance;
									coverDistance=marchDistance;
									finishedFlag=true;
								}
							}else{//已经到路段末尾,寻找转折点（路口）
								// At most one road switch per 4000 ms; with no preloaded route the
								// junction is searched, otherwise the route list decides the next
								// road.
								if(localtime-swerveEndTime>=4000){//转向完成至少4秒以后
									Log.v("searchnext:","Azimuth="+currentAzimuth+" - "+lastAzimuth);
									if(vars.routePointList.size()==0){
										if(searchNextRoad(currentRoad.arccode,targetAngle,azimuthChanged)){
											prevRoad=currentRoad;
											afterSearchNextRoad(marchDistance,localtime);
										}	
									}else{
										processEndRoad(marchDistance,localtime);
									}
								}else if(prevRoad!=null&&(coverDistance<=150||(unoverDistance<=250&&hasntSwerved))){//搜索上一条道路
									if(localtime-swerveEndTime>=4000){//转向完成至少4秒以后
										Log.v("searchprev:","currentAzimuth="+currentAzimuth);
										if(vars.routePointList.size()==0){
											if(prevRoad.marchingFlag==1){
												targetAngle=prevRoad.angles.get(prevRoad.arcNo).shortValue();
											}else{
												targetAngle=(prevRoad.angles.get(prevRoad.arcNo).shortValue()+180)%360;
											}
											if(searchNextRoad(prevRoad.arccode,targetAngle,azimuthChanged)){
												afterSearchNextRoad(marchDistance,localtime);
											}	
										}else{
											processEndRoad(marchDistance,localtime);
										}
									}
								}
								lastAzimuth=currentAzimuth;//刷新方向角
							}
						}
					}else{
						checkDistance=currentRoad.distances.get(currentRoad.arcNo).intValue();
						unoverDistance=(int)checkDistance-coverDistance;
						Log.v("CalcMarchingPosition:","unoverDistance2:"+unoverDistance);
						if(unoverDistance<=limitDistance||(unoverDistance<=300&&hasntSwerved)){//反向行进
							targetAngle=(currentRoad.angles.get(currentRoad.arcNo).shortValue()+180)%360;
							// Reverse travel walks arcs from high index to low, so the bend is
							// checked against arc arcNo-1 with both headings turned by 180
							// degrees.
							if(currentRoad.arcNo>0){//当前路段还有余段
								Log.v("roadAverAzimuth:","Azimuth="+currentAzimuth+" - "+lastAzimuth);
								calcangle=(currentRoad.angles.get(currentRoad.arcNo-1).shortValue()+180)%360;
								angleoff=Utilities.calcMinAngleOff(calcangle,targetAngle);//转折角度
								if(Math.abs(angleoff-azimuthChanged)<=15){//角度差距小于15度
								    currentRoad.arcNo--;
								    currentRoad.arcDistance=marchDistance;
								    coverDistance=marchDistance;
									finishedFlag=true;
								}
							}else{
								if(localtime-swerveEndTime>=4000){//转向完成至少4秒以后
									Log.v("searchnext:","Azimuth="+currentAzimuth+" - "+lastAzimuth);
									if(vars.routePointList.size()==0){
										if(searchNextRoad(currentRoad.arccode,targetAngle,azimuthChanged)){
											prevRoad=currentRoad;
											afterSearchNextRoad(marchDistance,localtime);
										}	
									}else{
										processEndRoad(marchDistance,localtime);
									}
								}else{//搜索上一条道路
									if(prevRoad!=null&&(coverDistance<=150)){
										if(localtime-swerveEndTime>=4000){//转向完成至少4秒以后
											Log.v("searchprev:","currentAzimuth="+currentAzimuth);
											if(vars.routePointList.size()==0){
												if(prevRoad.marchingFlag==1){
													targetAngle=prevRoad.angles.get(prevRoad.arcNo).shortValue();
												}else{
													targetAngle=(prevRoad.angles.get(prevRoad.arcNo).shortValue()+180)%360;
												}
												if(searchNextRoad(prevRoad.arccode,targetAngle,azimuthChanged)){
													afterSearchNextRoad(marchDistance,localtime);
												}	
											}else{
												processEndRoad(marchDistance,localtime);
											}
										}
									}
									lastAzimuth=currentAzimuth;//刷新方向角
								}
							}
						}
					}
				}
			}
		}
		// When no branch settled the position, overflow past the arc end is carried into the
		// neighbouring arc or, at the road end, handed to a junction road within 65 degrees of
		// straight ahead.
		if(!finishedFlag){
			Log.v("finishedFlag:","cover="+coverDistance+" dis="+String.valueOf(currentRoad.distances.get(currentRoad.arcNo)));
	    	if(coverDistance>currentRoad.distances.get(currentRoad.arcNo).intValue()){
	    		if(currentRoad.marchingFlag==1){
	    			if(currentRoad.arcNo<currentRoad.distances.size()-1){//当前路段还有余段
	    				// Example: an arc of 100 and coverDistance 103 move to the next arc with 3
	    				// decimetres walked.
	    				coverDistance=coverDistance-currentRoad.distances.get(currentRoad.arcNo).intValue();
					    currentRoad.arcNo++;
					    currentRoad.arcDistance=coverDistance;
						finishedFlag=true;
	    			}else{
						if(localtime-swerveEndTime>=4000){//转向完成至少4秒以后
							if(vars.routePointList.size()==0){
				    			targetAngle=currentRoad.angles.get(currentRoad.arcNo).shortValue();
								if(searchNextRoadWithinArrange(currentRoad.arccode,targetAngle,65)){
									prevRoad=currentRoad;
					    			afterSearchNextRoad(marchDistance,localtime);
								}else{
									// No road ahead, or too soon after a switch: the position
									// stops at the arc end.
									coverDistance=currentRoad.distances.get(currentRoad.arcNo).intValue();
									finishedFlag=true;
								}	
							}else{
								processEndRoad(marchDistance,localtime);
							}
						}else{
							coverDistance=currentRoad.distances.get(currentRoad.arcNo).intValue();
							finishedFlag=true;
						}
	    			}
	    		}else{
	    			// In reverse the carried distance is not marked finished, so the clamp below
	    			// compares it with the new arc's length.
	    			if(currentRoad.arcNo>0){
	    				coverDistance=coverDistance-currentRoad.distances.get(currentRoad.arcNo).intValue();
					    currentRoad.arcNo--;
					    currentRoad.arcDistance=coverDistance;
	    			}else{
	    				if(localtime-swerveEndTime>=4000){//转向完成至少4秒以后
		    				if(vars.routePointList.size()==0){
		    					targetAngle=(currentRoad.angles.get(currentRoad.arcNo).shortValue()+180)%360;
								if(searchNextRoadWithinArrange(currentRoad.arccode,targetAngle,65)){
									prevRoad=currentRoad;
									afterSearchNextRoad(marchDistance,localtime);
								}else{
									coverDistance=currentRoad.distances.get(currentRoad.arcNo).intValue();
									finishedFlag=true;
								}
		    				}else{
								processEndRoad(marchDistance,localtime);
		    				}
	    				}else{
							coverDistance=currentRoad.distances.get(currentRoad.arcNo).intValue();
							finishedFlag=true;
	    				}
	    			}
	    		}
	    	}
	    	// arcDistance never exceeds the arc length; coverDistance 130 on an arc of 120 stores
	    	// 120.
	    	if(coverDistance<currentRoad.distances.get(currentRoad.arcNo).intValue()){
	    	    currentRoad.arcDistance=coverDistance;
	    	}else{
				currentRoad.arcDistance=currentRoad.distances.get(currentRoad.arcNo).intValue();
	    	}
		}
		if(!ReLocatedFlag){
			// Coordinates come from coverDistance along the current arc, which after a road switch
			// belongs to the new road.
			PointDbl pd=transferDistanceToCoordinate(coverDistance);
			currentRoad.xpoint=pd.longitude;
			currentRoad.ypoint=pd.latitude;
			// After afterSearchNextRoad the play point already sits before the junction, so it is
			// not overwritten here.
			if(nextRoad==null){
				setPlayCoordinate();
			}
		}	
		return ReLocatedFlag;
	}
	
	
	private void afterSearchNextRoad(int marchDistance,long localtime) {
		// Places the play point 30 decimetres short of the old arc's end in its marching direction
		// and records the old road's code, arc and direction before switching to nextRoad.
		// hasntSwerved and swerveEndTime are updated so the next switch waits 4000 ms and uses the
		// narrow end window.
		PointDbl pd=transferDistanceToCoordinate(currentRoad.distances.get(currentRoad.arcNo).intValue()-30.0);
		xPlayPoint=pd.longitude;
		yPlayPoint=pd.latitude;
		roadCode=currentRoad.arccode;
		segmentNo=currentRoad.arcNo;
		marchingDir=currentRoad.marchingFlag;
		currentRoad=nextRoad;
		currentRoad.arcDistance=marchDistance;
		coverDistance=marchDistance;
		finishedFlag=true;
		hasntSwerved=false;
		swerveEndTime=localtime;
	}
	
	private void processEndRoad(int marchDistance,long localtime) {
		// With a preloaded route the next road is simply the next list entry; at the last entry
		// the route is cleared and the completion message plays, leaving currentRoad as it is.
		if(vars.roadIndex<vars.routePointList.size()-1){
			vars.roadIndex++;
			currentRoad=vars.routePointList.get(vars.roadIndex);	
			currentRoad.arcDistance=marchDistance;
			coverDistance=marchDistance;
			finishedFlag=true;
			hasntSwerved=false;
		    swerveEndTime=localtime;
		}else{//已到路线终点
			vars.routePointList.clear();
			PlayDoc mPlayDoc = new PlayDoc();
			mPlayDoc.category=0;
			mPlayDoc.txt="本次导览完成，谢谢使用";
			vars.gPlayGuiding.play(mPlayDoc);//导览完成		
		}
	}
	
	//将符合要求的道路坐标点更新。
	private void setPlayCoordinate() {
		// Copies the road position so Guiding sees the same road, arc and direction as the
		// coordinates.
		roadCode=currentRoad.arccode;
		segmentNo=currentRoad.arcNo;
		xPlayPoint=currentRoad.xpoint;
		yPlayPoint=currentRoad.ypoint;
		marchingDir=currentRoad.marchingFlag;
	}
	
	//将步进距离转变成坐标
	private PointDbl transferDistanceToCoordinate(double dis){
		// Interpolates linearly along arc arcNo by the fraction dis over the arc length: forward
		// from vertex arcNo toward arcNo+1, reverse the other way. An arc of 100 from longitude
		// 120.000 to 120.001 with dis 25 gives 120.00025.
		PointDbl pd=new PointDbl();
		int kk;
		double distance;
		if(currentRoad.marchingFlag==1){//正向行进
			kk=currentRoad.arcNo;
			distance=dis/currentRoad.distances.get(kk).intValue()*(currentRoad.points.get(kk*2+2)-currentRoad.points.get(kk*2));
			pd.longitude=currentRoad.points.get(kk*2)+distance;
			distance=dis/currentRoad.distances.get(kk).intValue()*(currentRoad.points.get(kk*2+3)-currentRoad.points.get(kk*2+1));
			pd.latitude=currentRoad.points.get(kk*2+1)+distance;		
		}else{//反向行进
			kk=currentRoad.arcNo;
			distance=dis/currentRoad.distances.get(kk).intValue()*(currentRoad.points.get(kk*2)-currentRoad.points.get(kk*2+2));
			pd.longitude=currentRoad.points.get(kk*2+2)+distance;
			distance=dis/currentRoad.distances.get(kk).intValue()*(currentRoad.points.get(kk*2+1)-currentRoad.points.get(kk*2+3));
			pd.latitude=currentRoad.points.get(kk*2+3)+distance;		
		}
		return pd;
	}
	
	//读取路口的下一道路,传入当前道路编码，道路角度，转折角度
	public boolean searchNextRoad(int arccode,int sourceAngle,int changedAngle){
		// Finds the road leaving the junction whose turn best matches the observed turn. The
		// junction key is arccode*10, and the side read is currentRoad's jncpoint when currentRoad
		// marches forward, otherwise side 0.
		TreeNodeJunc nodeJuncx;
		ArrayList<RoadSegment> roadList;
		RoadSegment roadx;
		int ii,currentDifAngle,targetAngle,elementNo,mindifferenceAngle;
		
		mindifferenceAngle=360;
		elementNo=-1;
		arccode=arccode*10;
		nodeJuncx=searchJuncx.search(arccode);
		if(nodeJuncx!=null){
			if(currentRoad.marchingFlag==1){
				roadList=searchJuncx.readAllJuncData(nodeJuncx,currentRoad.jncpoint);
			}else{
				roadList=searchJuncx.readAllJuncData(nodeJuncx,0);
			}
			if(roadList.size()>0){
				for(ii=0;ii<roadList.size();ii++){
					roadx=roadList.get(ii);
					// Each candidate is re-oriented to leave the junction: a road starting there
					// is walked forward, one ending there in reverse with its heading turned 180
					// degrees; this changes the candidates' marchingFlag and jncpoint in place.
					if(roadx.jncpoint==0){//重叠点是节点起点，行进方向取终点		
						targetAngle=roadx.angles.get(roadx.arcNo).shortValue();
						roadx.marchingFlag=1;//行进方向向正
						roadx.jncpoint=roadx.distances.size();
					}else{//节点终点
						targetAngle=(roadx.angles.get(roadx.arcNo).shortValue()+180)%360;
						roadx.marchingFlag=2;//行进方向向反
						roadx.jncpoint=0;
					}
					currentDifAngle=Utilities.calcMinAngleOff(targetAngle,sourceAngle);//转折角度
					// Keeps the candidate whose turn differs least from changedAngle, and ties
					// keep the earlier one; with changedAngle 90, turns of 85 and 0 differ by 5
					// and 90, so the first is chosen.
					if(Math.abs(currentDifAngle-changedAngle)<mindifferenceAngle){
						mindifferenceAngle=Math.abs(currentDifAngle-changedAngle);
						elementNo=ii;
					}
				}
				if(elementNo>=0){
					nextRoad=roadList.get(elementNo);
					if(nextRoad!=null){
						return true;
					}
				}
			}
		}
		return false;
	}
	
		//读取路口的下一道路,传入当前道路编码，道路角度，允许的转折角度范围
		public boolean searchNextRoadWithinArrange(int arccode,int sourceAngle,int changedAngle) {
			// Reads the junction like searchNextRoad but picks the candidate with the smallest
			// absolute turn that is also below the absolute changedAngle. With a limit of 65 and
			// turns of 10, -40 and 70, the road turning 10 wins; if every turn is 65 or more,
			// false is returned and nextRoad is not assigned.
			TreeNodeJunc nodeJuncx;
			ArrayList<RoadSegment> roadList;
			RoadSegment roadx;
			int ii, currentDifAngle, targetAngle, elementNo,mindifferenceAngle;
			mindifferenceAngle=360;
			elementNo = -1;
			arccode = arccode * 10;
			nodeJuncx = searchJuncx.search(arccode);
			if (nodeJuncx != null) {
				if (currentRoad.marchingFlag == 1) {
					roadList = searchJuncx.readAllJuncData(nodeJuncx,
							currentRoad.jncpoint);
				} else {
					roadList = searchJuncx.readAllJuncData(nodeJuncx, 0);
				}
				if (roadList.size() > 0) {
					for (ii = 0; ii < roadList.size(); ii++) {
						roadx = roadList.get(ii);
						if (roadx.jncpoint == 0) {// 重叠点是节点起点，行进方向取终点
							targetAngle = roadx.angles.get(roadx.arcNo)
									.shortValue();
							roadx.marchingFlag = 1;// 行进方向向正
							roadx.jncpoint = roadx.distances.size();
						} else {// 节点终点
							targetAngle = (roadx.angles.get(roadx.arcNo)
									.shortValue() + 180) % 360;
							roadx.marchingFlag = 2;// 行进方向向反
							roadx.jncpoint = 0;
						}

						currentDifAngle = Utilities.calcMinAngleOff(
								targetAngle, sourceAngle);// 转折角度
						if (Math.abs(currentDifAngle) < Math.abs(changedAngle) && Math.abs(currentDifAngle) < mindifferenceAngle)  {
							mindifferenceAngle=Math.abs(currentDifAngle);
							elementNo = ii;
						}
					}
					if (elementNo >= 0) {
						nextRoad = roadList.get(elementNo);
						if (nextRoad != null) {
							return true;
						}
					}
				}
			}
		return false;
	}

	//判断行进顺序,按方位角
	public int determineMarchingOrder(int angle){
		// Compares a heading with the current arc's heading: an offset under 60 means forward,
		// over 120 means reverse, and 60 to 120 leaves marchingFlag as it was. An offset of 10
		// gives forward, of 170 reverse.
		int angleOff,roadAngle;		
		roadAngle=currentRoad.angles.get(currentRoad.arcNo).shortValue();
		angleOff=Utilities.calcAbsMinAngleoff(angle,roadAngle);
		if(angleOff<60){
			currentRoad.marchingFlag=1;
			currentRoad.jncpoint=currentRoad.distances.size();
		}else if(angleOff>120){
			currentRoad.marchingFlag=2;
			currentRoad.jncpoint=0;
		}
		Log.v("determineMarchingOrder:","marchingFlag="+currentRoad.marchingFlag);
		return currentRoad.marchingFlag;
	}

	//判断点与道路的垂足，输入点坐标和道路，输出垂足坐标和到达距离
	public void determinePointOnRoad(double xpt,double ypt,RoadSegment roadx){
		// Projects a point onto the line through arc arcNo and stores the foot point in
		// roadx.xpoint and ypoint. An arc from (0,0) to (2,0) and the point (1,1) give the foot
		// (1,0).
		int kk;
		double x1,y1,x2,y2,xdelt21,ydelt21,yxickdelt,x2delt,y2delt;
			// 求垂点坐标及到线段起点的距离
			kk=roadx.arcNo;
			x1=roadx.points.get(kk*2).doubleValue();y1=roadx.points.get(kk*2+1).doubleValue();
			x2=roadx.points.get(kk*2+2).doubleValue();y2=roadx.points.get(kk*2+3).doubleValue();					
			xdelt21=x2-x1;ydelt21=y2-y1;
			yxickdelt=ydelt21*xdelt21;
			x2delt=xdelt21*xdelt21;y2delt=ydelt21*ydelt21;
			roadx.xpoint=(x2delt*xpt+yxickdelt*ypt-yxickdelt*y1+y2delt*x1)/(y2delt+x2delt);
			roadx.ypoint=(yxickdelt*xpt+y2delt*ypt+x2delt*y1-yxickdelt*x1)/(y2delt+x2delt);
			if(roadx.marchingFlag!=2){
				// The reach distance is measured from the vertex the walker starts from and
				// converted to decimetres. Forward (or not yet known) uses the first vertex, reverse the second.
				roadx.arcDistance=(int)(Utilities.calcDistanceOfTwoPoints(x1,y1,roadx.xpoint,roadx.ypoint)*10);//转为分米
				roadx.jncpoint=roadx.distances.size();
			}else{
				roadx.arcDistance=(int)(Utilities.calcDistanceOfTwoPoints(x2,y2,roadx.xpoint,roadx.ypoint)*10);
				roadx.jncpoint=0;
			}
	}
	
	//根据坐标计算距离，分米为单位
	private int calcDistanceByPoint(PointDbl pd,RoadSegment road,int curArcNo){
		// Estimates how far a point lies along arc curArcNo from its starting end in the road's
		// direction, in decimetres, by scaling the arc length with the coordinate difference on
		// whichever axis changes more. An arc of 200 spanning 0.002 in longitude and a point
		// 0.0005 past the start give 50. The result is never negative.
		int kk,distance;
		double deltx,delty,x1,y1,x2,y2,xdelt21,ydelt21;
		kk=curArcNo;
		x1=road.points.get(kk*2).doubleValue();y1=road.points.get(kk*2+1).doubleValue();
		x2=road.points.get(kk*2+2).doubleValue();y2=road.points.get(kk*2+3).doubleValue();					
		xdelt21=x2-x1;ydelt21=y2-y1;
		if(Math.abs(xdelt21)>Math.abs(ydelt21)){
			if(road.marchingFlag==1){
				deltx=pd.longitude-x1;delty=pd.latitude-y1;
				distance=(int) Math.abs(road.distances.get(kk).intValue()*deltx/xdelt21);
			}else{
				deltx=pd.longitude-x2;delty=pd.latitude-y2;
				distance=(int) Math.abs(road.distances.get(kk).intValue()*deltx/xdelt21);
			}
		}else{
			if(road.marchingFlag==1){
				deltx=pd.longitude-x1;delty=pd.latitude-y1;
				distance=(int) Math.abs(road.distances.get(kk).intValue()*delty/ydelt21);
			}else{
				deltx=pd.longitude-x2;delty=pd.latitude-y2;
				distance=(int) Math.abs(road.distances.get(kk).intValue()*delty/ydelt21);
			}
		}
		return distance;
	}
	
	//判断点与道路的垂足，输入点坐标和道路，输出垂足坐标和到达距离
	private PointDbl locationVerticalPoint(double xpt,double ypt,RoadSegment road){
		// Projects a point onto arc tmpArcNo and sets time to 1 only when the foot lies on the
		// segment. Only then does accuracy get the signed distance, in decimetres scaled by the
		// arc length, from the road's stored position to the foot, positive when the foot is ahead
		// in the marching direction.
		PointDbl pd=new PointDbl();
		pd.time=0;//默认不在线段上
		int kk;
		double deltx,delty;
		double x1,y1,x2,y2,xdelt21,ydelt21,yxickdelt,x2delt,y2delt,distance;
		kk=road.tmpArcNo;
		x1=road.points.get(kk*2).doubleValue();y1=road.points.get(kk*2+1).doubleValue();
		x2=road.points.get(kk*2+2).doubleValue();y2=road.points.get(kk*2+3).doubleValue();					
		xdelt21=x2-x1;ydelt21=y2-y1;
		yxickdelt=ydelt21*xdelt21;
		x2delt=xdelt21*xdelt21;y2delt=ydelt21*ydelt21;
		pd.longitude=(x2delt*xpt+yxickdelt*ypt-yxickdelt*y1+y2delt*x1)/(y2delt+x2delt);
		pd.latitude=(yxickdelt*xpt+y2delt*ypt+x2delt*y1-yxickdelt*x1)/(y2delt+x2delt);
		if(Utilities.judgeWithRoadSegment(x1, y1, x2, y2, pd.longitude, pd.latitude)){
			// Example: forward on an arc of 200 spanning +0.002 in longitude, a foot 0.0003 east
			// of the stored position gives accuracy 30.
			deltx=pd.longitude-road.xpoint;delty=pd.latitude-road.ypoint;distance=0;
			pd.time=1;
			if(Math.abs(xdelt21)>Math.abs(ydelt21)){//(x1,y1)为基准
				// Both sign cases of the axis difference compute alike, since dividing by the
				// signed difference already orients the result.
				if(xdelt21<0){//(x1,y1)&(x2,y2)点kk值大于坐标
					if(road.marchingFlag==1){
						distance=road.distances.get(road.tmpArcNo).intValue()*deltx/xdelt21;
						pd.accuracy=(float)distance;
					}else{
						distance=-(road.distances.get(road.tmpArcNo).intValue()*deltx/xdelt21);
						pd.accuracy=(float)distance;
					}
				}else{//(x1,y1)&(x2,y2)坐标值大于kk
					if(road.marchingFlag==1){
						distance=road.distances.get(road.tmpArcNo).intValue()*deltx/xdelt21;
						pd.accuracy=(float)distance;
					}else{
						distance=-(road.distances.get(road.tmpArcNo).intValue()*deltx/xdelt21);
						pd.accuracy=(float)distance;
					}
				}
			}else{//(x1,y1)为基准
				if(ydelt21<0){//(x1,y1)&(x2,y2)点kk值y方向大于坐标
					if(road.marchingFlag==1){
						distance=road.distances.get(road.tmpArcNo).intValue()*delty/ydelt21;
						pd.accuracy=(float)distance;
					}else{
						distance=-(road.distances.get(road.tmpArcNo).intValue()*delty/ydelt21);
						pd.accuracy=(float)distance;
					}
				}else{//(x1,y1)&(x2,y2)坐标值大于kk
					if(road.marchingFlag==1){
						distance=road.distances.get(road.tmpArcNo).intValue()*delty/ydelt21;
						pd.accuracy=(float)distance;
					}else{
						distance=-(road.distances.get(road.tmpArcNo).intValue()*delty/ydelt21);
						pd.accuracy=(float)distance;
					}
				}
			}
		}
		return pd;
	}
	

	/**
	 * 计算点在路上的垂点
	 * @param xpt
	 * @param ypt
	 * @return 垂点，time为1表示在路段上，否则为0
	 */
	public PointDbl checkPointOnRoad(double xpt,double ypt){
		// Finds where a GPS point falls on the road ahead, starting at the current arc and
		// recording the arc reached in tmpArcNo. nextRoad starts as currentRoad itself, so
		// tmpArcNo changes on currentRoad; currentRoad is replaced only when the point lands on a
		// new road.
		PointDbl pd;
		boolean nextRoadFlag=false;
		nextRoad=currentRoad;
		nextRoad.tmpArcNo=nextRoad.arcNo;
        pd=locationVerticalPoint(xpt,ypt,nextRoad);
        // The loop moves through the arcs until the foot point lies on one of them. It crosses to
        // at most one new road and then stops, even if that road also misses, or when no road follows.
        while(pd.time==0){
        	if(nextRoadFlag){
        		break;
        	}
        	if(nextRoad.marchingFlag==1){
        		if(nextRoad.tmpArcNo<nextRoad.distances.size()-1){
            		nextRoad.tmpArcNo++;
            		pd=locationVerticalPoint(xpt,ypt,nextRoad);
        		}else{//已处于道路的终端
        			if(vars.routePointList.size()==0){
        				int targetAngle=nextRoad.angles.get(nextRoad.tmpArcNo).shortValue();
        				// The turn passed to the junction search is measured from lastAzimuth to
        				// the current heading.
        				azimuthChanged = Utilities.calcAbsMinAngleoff(currentAzimuth, lastAzimuth);
	        			if(searchNextRoad(nextRoad.arccode,targetAngle,azimuthChanged)){	
		            		nextRoadFlag=true;
		            		nextRoad.tmpArcNo=nextRoad.arcNo;
	                		pd=locationVerticalPoint(xpt,ypt,nextRoad);		
	            		}else{
	            			break;
	            		}	
        			}else{
        				PointDbl nextPd=afterCheckRoadByGPS(xpt,ypt);
        				if(nextPd==null){//已到路线终点
        					break;
        				}
        				pd=nextPd;
    	    	    	nextRoadFlag=true;
        			}
        		}
        	}else{
        		if(nextRoad.tmpArcNo>0){
    	    		nextRoad.tmpArcNo--;
    	    		pd=locationVerticalPoint(xpt,ypt,nextRoad);
        		}else{//已处于道路的终端
        			if(vars.routePointList.size()==0){
        				int targetAngle=(nextRoad.angles.get(nextRoad.tmpArcNo).shortValue()+180)%360;
        				azimuthChanged = Utilities.calcAbsMinAngleoff(currentAzimuth, lastAzimuth);
	        			if(searchNextRoad(nextRoad.arccode,targetAngle,azimuthChanged)){	
		            		nextRoadFlag=true;
		            		nextRoad.tmpArcNo=nextRoad.arcNo;
		            		pd=locationVerticalPoint(xpt,ypt,nextRoad);	  
	            		}else{
	            			break;
	            		}
        			}else{
        				PointDbl nextPd=afterCheckRoadByGPS(xpt,ypt);
        				if(nextPd==null){//已到路线终点
        					break;
        				}
        				pd=nextPd;
        				nextRoadFlag=true;//跳转下一条路段
        			}
        		}
        	}
        }
        if(pd.time>0){
        	if(nextRoadFlag){
        		currentRoad=nextRoad;
        	}
        }
        return pd;
	}

	private PointDbl afterCheckRoadByGPS(double xpt,double ypt) {
		// Advances to the next route road and projects the point onto it; because
		// determinePointOnRoad first stores that foot as the road's position, the accuracy
		// returned is measured from the foot itself. Returns null, after clearing the route and
		// announcing completion, when the last road was already in use.
		PointDbl pd = null;
		if(vars.roadIndex<vars.routePointList.size()-1){
			vars.roadIndex++;
			nextRoad=vars.routePointList.get(vars.roadIndex);
			nextRoad.tmpArcNo=nextRoad.arcNo;
			determinePointOnRoad(xpt,ypt,nextRoad);//计算垂点坐标及到达距离
    		pd=locationVerticalPoint(xpt,ypt,nextRoad);
		}else{//已到路线终点
			vars.routePointList.clear();
			PlayDoc mPlayDoc = new PlayDoc();
			mPlayDoc.category=0;
			mPlayDoc.txt="本次景区导览已完成，谢谢使用";
			vars.gPlayGuiding.play(mPlayDoc);//导览完成		
		}
		return pd;
	}

	public void processSensorData(SensorsData sdata) {
		// moment is wall-clock time used for the track point and the five-minute notice gap, while
		// step timing uses each sample's own occurtime.
		long moment = System.currentTimeMillis();
		boolean onFootStatus;
		synchronized (lockObj) {
			if(vars.gWithinScense){
				// Step tracking runs only with a located road and a known direction; otherwise the
				// sample serves only the weak-GPS check.
				if(vars.gRroadLocated&&vars.gMmarchedFlag){
					onFootStatus = judgeFootAction(sdata);
					if (onFootStatus) {
						// Guiding evaluates the play snapshot, not the road's raw position, so a
						// step just before a junction is judged at the point afterSearchNextRoad
						// set.
						PlayDoc mPlayDoc=Guiding.getInst().procCurrentLocation(roadCode,segmentNo,marchingDir,xPlayPoint,yPlayPoint);
						if(mPlayDoc!=null){
							vars.gVibrator.vibrate(300);
							// Keeps the last two guidance ids: -1,-1 becomes A,-1, then A,B, then
							// B,C.
							if(vars.guidingId==-1){
								vars.guidingId=mPlayDoc.guidingId;
							}else if(vars.guidingId2==-1){
								vars.guidingId2=mPlayDoc.guidingId;
							}else{
								vars.guidingId=vars.guidingId2;
								vars.guidingId2=mPlayDoc.guidingId;
							}
							vars.gPlayGuiding.play(mPlayDoc);//播放导览
							ScenicRoadPoint rpd = new ScenicRoadPoint();
							rpd.spotId = vars.currentScenicRegion;
							rpd.moment = moment;
							rpd.longitude = xPlayPoint;
							rpd.latitude = yPlayPoint;
							vars.roadTrackingQueue.Append(rpd);
							Intent intent = new Intent();
							intent.putExtra("Type", 3);
							intent.setAction(GlobalVar.LocationNotice);
							ctx.sendBroadcast(intent);
							lastNoticeTime = moment;
						} else{
							// Without new guidance, a track point and broadcast still go out at
							// most once per 300000 ms.
							if(moment-lastNoticeTime>=5*60*1000){
							ScenicRoadPoint rpd = new ScenicRoadPoint();
							rpd.spotId = vars.currentScenicRegion;
							rpd.moment = moment;
							rpd.longitude = xPlayPoint;
							rpd.latitude = yPlayPoint;
							vars.roadTrackingQueue.Append(rpd);
							Intent intent = new Intent();
							intent.putExtra("Type", 3);
							intent.setAction(GlobalVar.LocationNotice);
							ctx.sendBroadcast(intent);
							lastNoticeTime = moment;
							}
						}
					}
				}else{//GPS定位
					if((!vars.gRroadLocated||!vars.gMmarchedFlag)){//判断GPS定位是否过久无响应调用
						if(!GPSSingalWeak){//GPS信号弱，一直未刷新
							// The tip plays once per gap: GPSSingalWeak stays true until
							// processGPSLocation receives the next fix.
							if(moment-lastGPSTime>=checkDuration){
								GPSSingalWeak=true;
								PlayDoc mPlayDoc = new PlayDoc();
								mPlayDoc.category=1;
								mPlayDoc.fileName=GlobalVar.cachePath+"tips/tip009.mp3";
								vars.gPlayGuiding.playNavigation(mPlayDoc);//定位数据长时间无更新		
								//10分钟GPS信号弱
							}	
						}
					}
				}
			}else{
				// Outside a scenic region the same ten-minute check applies.
				if(!GPSSingalWeak){//GPS信号弱，一直未刷新
					if(moment-lastGPSTime>=checkDuration){
						GPSSingalWeak=true;
						PlayDoc mPlayDoc = new PlayDoc();
						mPlayDoc.category=1;
						mPlayDoc.fileName=GlobalVar.cachePath+"tips/tip009.mp3";
						vars.gPlayGuiding.playNavigation(mPlayDoc);//定位数据长时间无更新		
						//10分钟GPS信号弱
					}	
				}
			}
		}
	}

	//重初始化
	private void reinitStatus() {
		// Called after a GPS correction: the detector restarts from idle with empty queues,
		// prevMoment 0 makes the next sample reseed it, and swerveStatus 1 with the reference
		// heading set to the current one keeps a stale turn from being applied. lastMarchStatus is
		// left alone, so the next accepted step moves the position at once.
		swerveStatus=1;//开始计数
		footAction=0;
		prevMoment=0;
		lastAzimuth=currentAzimuth;
		angleQueue.ClearBuffer();
		rollQueue.ClearBuffer();
		distanceQueue.ClearBuffer();
	}
	
	//GPS定位
	public void locatingByGPS(){
		// Picks, among roads the grid search returns near vars.currentPoint, the one whose current
		// arc fits the heading best by calcLocatingBias, and starts it at arcDistance 0. The road
		// counts as located even when determineMarchingOrder yields no direction; only with a
		// direction is the point projected onto it.
		int roadx_angle;
		long gridcode;
		List<RoadSegment> locatingRoadList;//可定位结果的列表
		RoadSegment roadx;
		int ii,index,minAngle;
		
		minAngle=360;index=-1;
		gridcode=Utilities.transformGridcode(vars.currentPoint.longitude,vars.currentPoint.latitude);
		mSearchTreeNodeGrid=SearchTreeNodeGrid.getInst();
		locatingRoadList=mSearchTreeNodeGrid.locatingRoad(vars.currentPoint.longitude,vars.currentPoint.latitude,gridcode);
		if(locatingRoadList.size()>0){
			Log.v("locatingRoad:","Baidu:"+vars.currentPoint.longitude+","+vars.currentPoint.latitude);
			for(ii=0;ii<locatingRoadList.size();ii++){
				roadx=locatingRoadList.get(ii);
				Log.v("locatingRoad:","道路:"+roadx.arccode+"距离:"+roadx.vertDistance);
				roadx_angle=Utilities.calcLocatingBias(currentAzimuth,roadx.angles.get(roadx.arcNo).shortValue());
				if(minAngle>roadx_angle){
					minAngle=roadx_angle;
					index=ii;
				}
			}
			if(index>=0){
				roadx=locatingRoadList.get(index);
				currentRoad=roadx;
				currentRoad.arcDistance=0;
				vars.gRroadLocated=true;
				vars.gMmarchedFlag=determineMarchingOrder(currentAzimuth)>0;//方向未定时由后续GPS点判定(LocatingAnalyse)
				if(vars.gMmarchedFlag){
					lastAzimuth=currentAzimuth;
					determinePointOnRoad(vars.currentPoint.longitude,vars.currentPoint.latitude,currentRoad);//计算垂点坐标及到达距离
				}
			}
		}
	}

	
	/**
	 * 计算点坐标最近的道路，计算最近道路
	 * @param xpt
	 * @param ypt
	 * @return
	 */
	public RoadSegment checkRoadByGPS(double xpt,double ypt){
		// Chooses the candidate with the smallest vertDistance, makes it currentRoad at
		// arcDistance 0 and sets gRroadLocated but not gMmarchedFlag. Returns null when the grid
		// search finds nothing.
		long gridcode;
		List<RoadSegment> locatingRoadList;//可定位结果的列表
		RoadSegment roadx=null,resRd;
		int ii,index;
		double minDistance;
		
		minDistance=1000000;index=-1;
		resRd=null;
		gridcode=Utilities.transformGridcode(xpt,ypt);
		mSearchTreeNodeGrid=SearchTreeNodeGrid.getInst();
		locatingRoadList=mSearchTreeNodeGrid.locatingRoad(xpt,ypt,gridcode);
		if(locatingRoadList.size()>0){
			Log.v("locatingRoad:","Baidu:"+xpt+","+ypt);
			for(ii=0;ii<locatingRoadList.size();ii++){
				roadx=locatingRoadList.get(ii);
				Log.v("locatingRoad:","道路:"+roadx.arccode+"距离:"+roadx.vertDistance);
				if(minDistance>roadx.vertDistance){
					minDistance=roadx.vertDistance;
					index=ii;
				}
			}
			if(index>=0){
				roadx=locatingRoadList.get(index);
				currentRoad=roadx;
				currentRoad.arcDistance=0;
				vars.gRroadLocated=true;
			}
			resRd=roadx;
		}
		return resRd;
	}
	
	/**
	 * 从定位结果中选出点坐标两点对应的道路
	 * @return
	 */
	public RoadSegment filterSpecifyRoad(double xpt1,double ypt1,double xpt2,double ypt2){
		// Keeps only roads found near both points, matched by arccode, and picks the nearest of
		// them by the vertDistance from the first point's search. Returns null when either search
		// is empty; a code listed twice in the first search is kept twice.
		RoadSegment roadx,roady,resRd;
		long gridcode;
		List<RoadSegment> locatingRoadList1,locatingRoadList2;//可定位结果的列表
		List<RoadSegment> locatingRoadList=new ArrayList<RoadSegment>();//可定位结果的列表
		int ii,jj,index;
		double minDistance;
		
		minDistance=1000000;index=-1;
		resRd=null;
		roadx=null;
		gridcode=Utilities.transformGridcode(xpt1,ypt1);
		mSearchTreeNodeGrid=SearchTreeNodeGrid.getInst();
		locatingRoadList1=mSearchTreeNodeGrid.locatingRoad(xpt1,ypt1,gridcode);
		
		gridcode=Utilities.transformGridcode(xpt2,ypt2);
		locatingRoadList2=mSearchTreeNodeGrid.locatingRoad(xpt2,ypt2,gridcode);
		if(locatingRoadList1.size()>0&&locatingRoadList2.size()>0){
			for(ii=0;ii<locatingRoadList1.size();ii++){
				roadx=locatingRoadList1.get(ii);
				for(jj=0;jj<locatingRoadList2.size();jj++){
					roady=locatingRoadList2.get(jj);
					if(roadx.arccode==roady.arccode){
						locatingRoadList.add(roadx);
						break;
					}
				}
			}
			roadx=null;
			if(locatingRoadList.size()>0){
				for(ii=0;ii<locatingRoadList.size();ii++){
					roadx=locatingRoadList.get(ii);
					Log.v("locatingRoad:","道路:"+roadx.arccode+"距离:"+roadx.vertDistance);
					if(minDistance>roadx.vertDistance){
						minDistance=roadx.vertDistance;
						index=ii;
					}
				}
				if(index>=0){
					roadx=locatingRoadList.get(index);
					currentRoad=roadx;
					currentRoad.arcDistance=0;
					vars.gRroadLocated=true;
				}
			}
			resRd=roadx;
		}
		return resRd;
	}

	/**GPS转百度坐标*/
	private void transformBaidu(PointDbl pointxy){ 
		// Converts the GPS fix into Baidu map coordinates with the shared converter and writes
		// them, with the fix's accuracy, to vars.currentPoint; callers run it inside the lock, so
		// one fix at a time uses the converter.
		GPSConvert.coord(new LatLng(pointxy.latitude, pointxy.longitude));
		GPSConvert.from(CoordinateConverter.CoordType.GPS); 
		currentGps=GPSConvert.convert();
		vars.currentPoint.longitude=currentGps.longitude;
		vars.currentPoint.latitude=currentGps.latitude;
		vars.currentPoint.accuracy=pointxy.accuracy;
		Log.v("GPSTransform:","("+vars.currentPoint.longitude+","+vars.currentPoint.latitude+")");
	}

	private void initScenseData(String spotId){
		// Loads the region's guidance data before gWithinScense lets sensor samples through to
		// step tracking.
		InitialDatas mInitialDatas=new InitialDatas();
		mInitialDatas.initialGuiding(spotId);
		vars.gWithinScense=true;
	}
	
	//处理GPS坐标
	public void processGPSLocation(PointDbl pointxy){
		Intent intent;
		// The weak-signal flag and timer are reset before taking the lock, so every fix restarts
		// the ten-minute wait.
		GPSSingalWeak=false;//GPS信号弱
		lastGPSTime=System.currentTimeMillis();
		synchronized (lockObj) {
			transformBaidu(pointxy);//GPS转百度
			if(!vars.gWithinScense){//不在景区内
				Guiding mGuiding=Guiding.getInst();
				String spotId=mGuiding.checkWithinScenicRegion(vars.currentPoint.longitude,vars.currentPoint.latitude);
				// Entering a region loads its data and route roads and sends a Type 1 broadcast;
				// an id equal to vars.currentScenicRegion does nothing.
				if(!spotId.equals(vars.currentScenicRegion)){//判断进入景区
					vars.currentScenicRegion=spotId;
					initScenseData(spotId);
					pickupRoadSegment();
                    intent=new Intent();
                    intent.putExtra("Type", 1);
        			intent.setAction(GlobalVar.LocationNotice);
        			ctx.sendBroadcast(intent);
				}
			}else{
				Guiding mGuiding=Guiding.getInst();
				// Leaving clears both locating flags and gWithinScense and sends a Type 2
				// broadcast.
				if(!mGuiding.checkWithinCurrentScenicRegion(vars.currentPoint.longitude,vars.currentPoint.latitude)){//判断离开景区
					vars.gRroadLocated=false;//定位状态复位
					vars.gMmarchedFlag=false;
					vars.gWithinScense=false;
					intent=new Intent();
					intent.putExtra("Type", 2);
					intent.setAction(GlobalVar.LocationNotice);
					ctx.sendBroadcast(intent);
				}else{
					// Inside a region, a tracked position is corrected by GPSLocating; otherwise
					// LocatingAnalyse collects fixes to find road and direction.
					if(vars.gRroadLocated&&vars.gMmarchedFlag){
						GPSLocating();
					}else{
						LocatingAnalyse();
					}
				}
			}
		}
	}
	
	//过程定位信号弱时的定位
	private void LocatingAnalyse() {
		// Each fix is placed on its nearest road and added to vars.locatingList; nothing is
		// decided before five fixes have gathered.
		RoadSegment roadx=checkRoadByGPS(vars.currentPoint.longitude,vars.currentPoint.latitude);
		if(roadx!=null){
			determinePointOnRoad(vars.currentPoint.longitude,vars.currentPoint.latitude,roadx);//计算垂点坐标及到达距离
			vars.locatingList.add(roadx);
			int ii,jj,listsize,roadcode;
			int index=0,iCount=0;
			TwoInt mTwoInt;
			RoadSegment roadx1,lastRoadx;
			List<TwoInt> roadcodes=new ArrayList<TwoInt>();
			listsize=vars.locatingList.size();
			if(listsize>=5){
				//选出在列表中最多的一条道路
				for(ii=0;ii<listsize;ii++){
					roadx1=vars.locatingList.get(ii);
					for(jj=0;jj<roadcodes.size();jj++){
						mTwoInt=roadcodes.get(jj);
						if(roadx1.arccode==mTwoInt.int1){
							break;
						}
					}
					if(jj<roadcodes.size()){
						mTwoInt=roadcodes.get(jj);
						mTwoInt.int2++;
					}else{
						mTwoInt=new TwoInt(roadx1.arccode,1);
						roadcodes.add(mTwoInt);
					}
				}
				for(ii=0;ii<roadcodes.size();ii++){
					mTwoInt=roadcodes.get(ii);
					if(mTwoInt.int2>iCount){
						iCount=mTwoInt.int2;
						index=ii;
					}
				}		
				// A road needs at least three of the fixes; the others are then removed, walking
				// backwards so removal does not skip entries.
				if(iCount>=3){//有三个以上相同结果
					roadcode=roadcodes.get(index).int1;
					for(ii=listsize-1;ii>=0;ii--){
						roadx1=vars.locatingList.get(ii);
						if(roadx1.arccode!=roadcode){
							vars.locatingList.remove(ii);
						}
					}
					index=0;
					lastRoadx=vars.locatingList.get(0);
					listsize=vars.locatingList.size();
					// index becomes 1 for the first forward move (larger arc or distance) and 2
					// for the first backward move. The loop breaks when that same direction is
					// seen a second time; moves in the other direction do not reset it, and a fix
					// at the same distance counts as neither.
					for(ii=1;ii<listsize;ii++){
						// Every fix is compared with the first kept fix, since lastRoadx is not
						// moved on. arcDistance 10, 25, 40 on one arc set index 1 at 25 and break
						// at 40, so the road is walked forward.
						roadx1=vars.locatingList.get(ii);
						if(lastRoadx.arcNo==roadx1.arcNo){
							if(lastRoadx.arcDistance<roadx1.arcDistance){
								if(index==0){
									index=1;
								}else if(index==1){
									break;
								}
							}else if(lastRoadx.arcDistance>roadx1.arcDistance){
								if(index==0){
									index=2;
								}else if(index==2){
									break;
								}
							}
						}else if(lastRoadx.arcNo<roadx1.arcNo){
							if(index==0){
								index=1;
							}else if(index==1){
								break;
							}
						}else{
							if(index==0){
								index=2;
							}else if(index==2){
								break;
							}
						}
					}
					// Without two agreeing moves the list is kept, and the next fix repeats the
					// whole vote with one more entry.
					if(ii<listsize){//行进方向两次一致
						currentRoad=vars.locatingList.get(listsize-1);
						currentRoad.marchingFlag=index;
						determinePointOnRoad(vars.currentPoint.longitude,vars.currentPoint.latitude,currentRoad);
						vars.gRroadLocated=true;
						vars.gMmarchedFlag=true;
						vars.locatingList.clear();
					}
				}
			}

		}
	}

	//GPS定位数据处理
	private void GPSLocating(){
		double deltx,delty;
		int distance,deviation;
		PlayDoc mPlayDoc;
		boolean updateLocation=false;
		PointDbl pd;
		// Converts degree differences to rough metres at 100000 per degree of longitude and 110000
		// per degree of latitude; 0.00005 degrees of longitude counts as 5 m.
		deltx=Math.abs(currentRoad.xpoint-vars.currentPoint.longitude)*100000;
		delty=Math.abs(currentRoad.ypoint-vars.currentPoint.latitude)*110000;
		if(deltx<10&&delty<10){//距离小于10米，不更新
			Log.v("GPSLocation:","距离当前位置:"+deltx+","+delty);
		}else{
			currentRoad.tmpArcNo=currentRoad.arcNo;
			pd=checkPointOnRoad(vars.currentPoint.longitude,vars.currentPoint.latitude);
			// A point off every arc reached means the road is lost, so locating starts again from
			// the grid search.
			if(pd.time==0){//脱轨，定位失败，重新定位
				Log.v("GPSLocation:","重新定位:("+pd.longitude+","+pd.latitude+")");
				locatingByGPS();
			}else{
				if(currentRoad.tmpArcNo==currentRoad.arcNo){//仍在道路的同一段
					if(pd.accuracy>=0){//道路同向偏离
						// accuracy is in decimetres: a GPS foot 15 to 30 m ahead moves the
						// position forward by that amount, and less than 15 m ahead changes
						// nothing.
						if(pd.accuracy>=150&&pd.accuracy<=300){//偏离修正范围
							//更新坐标
							currentRoad.arcDistance=currentRoad.arcDistance+ (int)Math.round(pd.accuracy);
							currentRoad.xpoint=pd.longitude;currentRoad.ypoint=pd.latitude;
							setPlayCoordinate();
							reinitStatus();
							updateLocation=true;
							Log.v("GPSLocation:","修正正向定位:"+pd.accuracy);
						}else if(pd.accuracy>300){//偏离过大重新定位
							// Beyond 30 m ahead, a preloaded route relocates only up to 50 m and
							// plays a tip further out; without a route it always relocates.
							if(vars.routePointList.size()>0){
								if(pd.accuracy<500){//30-50米处
									Log.v("GPSLocation:","正向重新定位:"+pd.accuracy);
									locatingByGPS();
									setPlayCoordinate();
									reinitStatus();
								}else{
									mPlayDoc = new PlayDoc();
									mPlayDoc.category=1;
									mPlayDoc.fileName=GlobalVar.cachePath+"tips/tip004.mp3";
									vars.gPlayGuiding.playNavigation(mPlayDoc);
								}
							}else{
								Log.v("GPSLocation:","正向重新定位:"+pd.accuracy);
								locatingByGPS();
								setPlayCoordinate();
								reinitStatus();
							}
						}
					}else{//道路反向偏离
						// Behind the tracked position, only more than 30 m triggers action;
						// smaller lags are left to the steps.
						if(pd.accuracy<-300){//偏离过大重新定位
							if(vars.routePointList.size()>0){
								if(pd.accuracy>-500){//30-50米处
									Log.v("GPSLocation:","反向重新定位:"+pd.accuracy);
									locatingByGPS();
									setPlayCoordinate();
									reinitStatus();
								}else{
									mPlayDoc = new PlayDoc();
									mPlayDoc.category=1;
									mPlayDoc.fileName=GlobalVar.cachePath+"tips/tip004.mp3";
									vars.gPlayGuiding.playNavigation(mPlayDoc);
								}
							}else{
								Log.v("GPSLocation:","反向重新定位:"+pd.accuracy);
								locatingByGPS();
								setPlayCoordinate();
								reinitStatus();
							}
						}
					}
				}else{
					// The GPS foot lies on a different arc: deviation is how far it is ahead of
					// the tracked position, counting the whole old arc. Old arc 200, arcDistance
					// 180 and 170 into the new arc give 190, within 150 to 300, so the position
					// jumps to the new arc.
					distance=calcDistanceByPoint(pd,currentRoad,currentRoad.tmpArcNo);
					deviation=currentRoad.distances.get(currentRoad.arcNo).intValue()+distance-currentRoad.arcDistance;
					if(currentRoad.arcNo<currentRoad.tmpArcNo){
						if(deviation>=150&&deviation<=300){//偏移位置较小,按道路的正向变化处理
							currentRoad.arcNo=currentRoad.tmpArcNo;
							currentRoad.arcDistance=distance;
							currentRoad.xpoint=pd.longitude;currentRoad.ypoint=pd.latitude;
							setPlayCoordinate();
							reinitStatus();
							updateLocation=true;
							Log.v("GPSLocation:","修正正向定位:"+pd.accuracy);
						}else if(deviation>300){//偏移位置较大,重新定位
							Log.v("GPSLocation:","正向重新定位:"+pd.accuracy);
							locatingByGPS();
							setPlayCoordinate();
							reinitStatus();
						}
					}else{
						if(distance<-300){//偏移30米以上重新定位
							Log.v("GPSLocation:","反向重新定位:"+distance);
							locatingByGPS();
							setPlayCoordinate();
							reinitStatus();
						}
					}
				}
				// Only a correction, not a relocation, asks Guiding for content here, and no track
				// point or broadcast is sent.
				if(updateLocation){
					mPlayDoc=Guiding.getInst().procCurrentLocation(roadCode,segmentNo,marchingDir,xPlayPoint,yPlayPoint);
					if(mPlayDoc!=null){
						vars.gVibrator.vibrate(300);
						if(vars.guidingId==-1){
							vars.guidingId=mPlayDoc.guidingId;
						}else if(vars.guidingId2==-1){
							vars.guidingId2=mPlayDoc.guidingId;
						}else{
							vars.guidingId=vars.guidingId2;
							vars.guidingId2=mPlayDoc.guidingId;
						}
						vars.gPlayGuiding.play(mPlayDoc);//播放导览
					}
				}
			}
		}
	}
	
	//进入景区按导览路线取道路数据
	private void pickupRoadSegment(){
		// Builds vars.routePointList from the guide route: route strings are split on ';' into
		// 'longitude,latitude' pairs, the first road is the one shared by the first two points,
		// and each later point is matched against road vertices within 0.000002 degrees.
		RoadSegment roadx;//道路
		int roadPointxNo;
		TreeNodeJunc nodeJuncx;//路口
		ArrayList<RoadSegment> roadList;
		List<PointDbl> pathList=new ArrayList<PointDbl>();//导航路径点列表
		RoadSegment roadx2;//道路
		int ii,jj,mm;
		roadPointxNo=-1;//点号归零
		Guiding mGuiding=Guiding.getInst();
		List<String> routeList = mGuiding.readRouteInfo();
		if(routeList.size()!=0){
			PointDbl pd;
			PointDbl pd2;
			String pointString;
			for(ii=0;ii<routeList.size();ii++){
				pointString=routeList.get(ii);
				String[] strRoads=pointString.split(";");
				for(jj=0;jj<strRoads.length;jj++){
					String[] xyString=strRoads[jj].split(",");
					// Entries without exactly two comma-separated parts are skipped; a non-numeric
					// part throws from parseDouble.
					if(xyString.length==2){
						pd=new PointDbl();
						pd.longitude=Double.parseDouble(xyString[0]);
						pd.latitude=Double.parseDouble(xyString[1]);
						pathList.add(pd);
					}		
				}
			}
			routeList.clear();
			// The route must yield at least two points, since the first two are read without a
			// size check.
			pd=pathList.get(0);
			pd2=pathList.get(1);
			roadx=filterSpecifyRoad(pd.longitude,pd.latitude,pd2.longitude,pd2.latitude);
			if(roadx!=null){
				roadPointxNo=-1;
				// Direction comes from which route point is met first while walking the vertices
				// in order: the first point means forward from index 0, the second means reverse
				// from the last vertex.
				for(jj=0;jj<roadx.points.size();jj+=2){
					double lng0=roadx.points.get(jj);
					double lat0=roadx.points.get(jj+1);
					if(Math.abs(lng0-pd.longitude)<0.000002&&Math.abs(lat0-pd.latitude)<0.000002){
						vars.routePointList.add(roadx);
						roadx.jncpoint=roadx.angles.size();
						roadx.marchingFlag=1;	
						roadPointxNo=0;
						break;
					}
					if(Math.abs(lng0-pd2.longitude)<0.000002&&Math.abs(lat0-pd2.latitude)<0.000002){
						vars.routePointList.add(roadx);
						roadx.jncpoint=0;
						roadx.marchingFlag=2;		
						roadPointxNo=roadx.points.size()-2;
						break;
					}
				}
			}
			// Each later point advances a vertex cursor along the current road; once the cursor
			// has passed the road's end, the point is instead matched against the roads at the far
			// junction.
			for(ii=0;roadx!=null&&ii<pathList.size();ii++){
				pd=pathList.get(ii);
				if(roadx.marchingFlag==1){//取第一个点
					if(roadPointxNo<roadx.points.size()){
						// Every vertex passed moves the cursor beyond it even without a match, so
						// a point not on the road runs the cursor off its end.
						for(jj=roadPointxNo;jj<roadx.points.size();jj+=2){
							double lng0=roadx.points.get(jj);
							double lat0=roadx.points.get(jj+1);
							roadPointxNo=jj+2;
							if(Math.abs(lng0-pd.longitude)<0.000002&&Math.abs(lat0-pd.latitude)<0.000002){
								break;
							}
						}
					}else{//搜索下一条道路，找到并切换
						int junccode=roadx.arccode*10;
						nodeJuncx=searchJuncx.search(junccode);
						if(nodeJuncx!=null){
							roadList=searchJuncx.readAllJuncData(nodeJuncx,roadx.jncpoint);
							if(roadList.size()>0){
								for(mm=0;mm<roadList.size();mm++){
									roadx2=roadList.get(mm);
									// A forward next road must have its second vertex at the point
									// and a reverse one its second-to-last; the cursor then
									// continues from the vertex after that in the walking
									// direction.
									if(roadx2.jncpoint==0){//重叠点是节点起点，行进方向取终点		
										roadPointxNo=4;
										double lng0=roadx2.points.get(2);
										double lat0=roadx2.points.get(3);
										if(Math.abs(lng0-pd.longitude)<0.000002&&Math.abs(lat0-pd.latitude)<0.000002){
											roadx=roadx2;
											roadx.jncpoint=roadx.angles.size();
											roadx.marchingFlag=1;		//行进方向向正							
											vars.routePointList.add(roadx);
											break;
										}
									}else{
										roadPointxNo=roadx2.points.size()-4;
										double lng0=roadx2.points.get(roadPointxNo);
										double lat0=roadx2.points.get(roadPointxNo+1);
										roadPointxNo-=2;
										if(Math.abs(lng0-pd.longitude)<0.000002&&Math.abs(lat0-pd.latitude)<0.000002){
											roadx=roadx2;
											roadx.jncpoint=0;
											roadx.marchingFlag=2;		//行进方向向反							
											vars.routePointList.add(roadx);
											break;
										}
									}
								}
							}
						}
					}
				}else{//取最后一个点
					if(roadPointxNo>=0){
						// The reverse scan mirrors the forward one, moving the cursor two entries
						// down per vertex.
						for(jj=roadPointxNo;jj>=0;jj-=2){
							double lng0=roadx.points.get(jj);
							double lat0=roadx.points.get(jj+1);
							roadPointxNo=jj-2;
							if(Math.abs(lng0-pd.longitude)<0.000002&&Math.abs(lat0-pd.latitude)<0.000002){
								break;
							}
						}
					}else{
						int junccode=roadx.arccode*10;
						nodeJuncx=searchJuncx.search(junccode);
						if(nodeJuncx!=null){
							roadList=searchJuncx.readAllJuncData(nodeJuncx,roadx.jncpoint);
							if(roadList.size()>0){
								for(mm=0;mm<roadList.size();mm++){
									roadx2=roadList.get(mm);
									if(roadx2.jncpoint==0){//重叠点是节点起点，行进方向取终点		
										roadPointxNo=4;
										double lng0=roadx2.points.get(2);
										double lat0=roadx2.points.get(3);
										if(Math.abs(lng0-pd.longitude)<0.000002&&Math.abs(lat0-pd.latitude)<0.000002){
											roadx=roadx2;
											roadx.jncpoint=roadx.angles.size();
											roadx.marchingFlag=1;		//行进方向向正							
											vars.routePointList.add(roadx);
											break;
										}
									}else{
										roadPointxNo=roadx2.points.size()-4;
										double lng0=roadx2.points.get(roadPointxNo);
										double lat0=roadx2.points.get(roadPointxNo+1);
										roadPointxNo-=2;
										if(Math.abs(lng0-pd.longitude)<0.000002&&Math.abs(lat0-pd.latitude)<0.000002){
											roadx=roadx2;
											roadx.jncpoint=0;
											roadx.marchingFlag=2;		//行进方向向反							
											vars.routePointList.add(roadx);
											break;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	//判断定位条件是否满足（离路段末端15米以上）
	private boolean checkLocatingCondition() {
		// Returns false when the walker is on the last arc in its direction with under 150
		// decimetres left, that is within 15 m of the road end; otherwise true.
		boolean bret=true;
		if(currentRoad.marchingFlag==1){
			if(currentRoad.arcNo==currentRoad.distances.size()-1&&(currentRoad.distances.get(currentRoad.arcNo).intValue()-currentRoad.arcDistance)<150){
				bret=false;
			}
		}else{
			if(currentRoad.arcNo==0&&(currentRoad.distances.get(currentRoad.arcNo).intValue()-currentRoad.arcDistance)<150){
				bret=false;
			}
		}
		return bret;
	}
}
